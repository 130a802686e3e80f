/*
 * Shows stores as a four-column grid from the cursor that getStoresCursor returns, which
 * subclasses can override to show a different set. Tapping a store logs its name to Flurry and
 * pushes the coupons list with that store's id.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import ru.alrobex.categorycoupons.fragments.BaseFragment;
import ru.alrobex.categorycoupons.fragments.FragmentItemsFactory;
import ru.alrobex.common.db.DB;

public class StoresListFragment extends BaseFragment {
  private StoresAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    LinearLayout layout = null;
    if (container != null) {
      layout = (LinearLayout) inflater.inflate(R.layout.stores_list, container, false);
      GridView storesGrid = (GridView)layout.findViewById(R.id.storesGrid);
      storesGrid.setNumColumns(4);
      storesGrid.setOnItemClickListener(onCompanyClick);
      Cursor allCompanies = getStoresCursor();
      adapter = new StoresAdapter(getActivity(), allCompanies);
      storesGrid.setAdapter(adapter);
    }
    return layout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // onCreateView queries the stores again, so the grid's cursor is closed with its view
    if (adapter != null) {
      adapter.changeCursor(null);
    }
  }

  /** The stores the grid shows: all of them here, the favourites in FavoriteStoresListFragment. */
  protected Cursor getStoresCursor() {
    return DB.getInstance().getAllStoresCursor();
  }

  public String getTitle(Context context) {
    return "STORES";
  }

  /**
   * The field initializer runs when the fragment is constructed, so the listener already exists
   * when onCreateView assigns it. The row id the adapter reports is used directly as the store id.
   */
  private AdapterView.OnItemClickListener onCompanyClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Bundle args = new Bundle();
      args.putLong("id", id);
      String storeName = DB.getInstance().getStore(id).getName();
      Flurry.logStorePressed(storeName);
      StoresListFragment.this.push(FragmentItemsFactory.FragmentItem.COUPONS_LIST, args);
    }
  };
}
