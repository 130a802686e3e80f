/*
 * Shows a store's coupon rows with LastCouponsAdapter's layout, random colours and colour tags,
 * over the cursor it is given.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;

/**
 * One store's coupon rows in its coupons list, coloured like the main tab's rows.
 */
public class CouponsAdapter extends LastCouponsAdapter {

	public CouponsAdapter(Context context, Cursor cursor, CouponsListFragment fragment) {
		super(context, cursor);
	}
}
