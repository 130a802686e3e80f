/*
 * Feeds the drawer ListView the strings of the drawer_items array resource; the activity switches
 * screens on the row position.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The five drawer rows, in the order of MainCategoryActivity.selectItem.
 */
public class DrawerListAdapter extends ArrayAdapter<String> {

	public DrawerListAdapter(Context context, int resource) {
		super(context, resource, context.getResources().getStringArray(R.array.drawer_items));
	}
}
