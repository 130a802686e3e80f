/*
 * Binds coupon cursor rows to the coupon_row layout. CursorAdapter calls newView only when no row
 * can be recycled, and bindView for every row shown, which reads the title and expiry columns by
 * name.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.alrobex.common.db.AllCouponsContract.CouponContract;
import ru.alrobex.common.utils.DateUtils;

/**
 * Coupon rows (title and expiry date). Each row gets a random colour, kept as its Integer tag so a
 * click can open the coupon in the same colour.
 */
public class LastCouponsAdapter extends CursorAdapter {

	public LastCouponsAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.coupon_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A fresh colour is drawn on every bind, so a recycled or rebound row can change colour;
		// the tag is set together with the background so the two always match.
		int color = ColorsHelper.getRandomColor(context);
		view.setBackgroundColor(color);
		view.setTag(color);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(cursor.getString(cursor.getColumnIndex(CouponContract.COLUMN_NAME_TITLE)));
		TextView expiredDate = (TextView) view.findViewById(R.id.expired_date);
		// The expiry column holds Unix seconds, shown as MM/dd/yyyy.
		expiredDate.setText(DateUtils.getAmericanDate(
				cursor.getLong(cursor.getColumnIndex(CouponContract.COLUMN_NAME_EXP_DATE))));
	}
}
