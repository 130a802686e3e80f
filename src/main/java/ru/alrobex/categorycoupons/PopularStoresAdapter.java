/*
 * Adds navigation to the store cells: every bound cell gets a click listener that pushes the
 * coupons-list screen onto MainTabFragment, with the store's id as the "id" argument.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import ru.alrobex.categorycoupons.fragments.FragmentItemsFactory;
import ru.alrobex.common.db.AllCouponsContract.StoreContract;

/**
 * Popular stores of the main tab. A click on a store opens its coupons list.
 */
public class PopularStoresAdapter extends StoresAdapter {
	private final MainTabFragment fragment;

	public PopularStoresAdapter(Context context, Cursor cursor, MainTabFragment fragment) {
		super(context, cursor);
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		// Read now and captured, because the cursor moves to other rows later; reading it inside
		// onClick would give the wrong store.
		final long storeId = cursor.getLong(cursor.getColumnIndex(StoreContract._ID));
		// Setting a new listener on each bind keeps a recycled cell pointing at the store it now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle arguments = new Bundle();
				arguments.putLong("id", storeId);
				fragment.push(FragmentItemsFactory.FragmentItem.COUPONS_LIST, arguments);
			}
		});
	}
}
