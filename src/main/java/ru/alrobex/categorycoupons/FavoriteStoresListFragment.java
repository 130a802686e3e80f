/*
 * Reuses the whole stores grid and changes only its data source and title, so the grid shows the
 * favourite-stores cursor from DB.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;

import ru.alrobex.common.db.DB;

/**
 * The stores grid, limited to the favourite stores.
 */
public class FavoriteStoresListFragment extends StoresListFragment {

  @Override
  protected Cursor getStoresCursor() {
    return DB.getInstance().getFavoriteStoresCursor();
  }

  @Override
  public String getTitle(Context context) {
    return "FAVORITE STORES";
  }
}
