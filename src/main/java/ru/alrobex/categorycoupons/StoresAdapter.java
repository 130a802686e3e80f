/*
 * Binds store cursor rows to store_cell views for the store grids and the popular-stores list;
 * subclasses call super.bindView and then add their own behaviour.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.alrobex.common.db.AllCouponsContract.StoreContract;
import ru.alrobex.common.utils.AssetsUtils;

/**
 * Store cells: the store's logo and name.
 */
public class StoresAdapter extends CursorAdapter {

	public StoresAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Not attached here; the list or grid adds the view itself.
		return LayoutInflater.from(context).inflate(R.layout.store_cell, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView logo = (ImageView) view.findViewById(R.id.store_logo);
		// The logo column holds a drawable name, resolved at run time through getIdentifier; a
		// name with no matching drawable gives 0.
		logo.setImageResource(AssetsUtils.getDrawableResourceId(context,
				cursor.getString(cursor.getColumnIndex(StoreContract.COLUMN_NAME_LOGO))));
		TextView name = (TextView) view.findViewById(R.id.store_name);
		name.setText(cursor.getString(cursor.getColumnIndex(StoreContract.COLUMN_NAME_NAME)));
	}
}
