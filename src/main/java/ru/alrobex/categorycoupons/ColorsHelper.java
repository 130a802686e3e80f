/*
 * Picks one entry of the coupon_colors array resource at random on each call; LastCouponsAdapter
 * uses it to colour coupon rows.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.Random;

public class ColorsHelper {
	private static final Random random = new Random();

	/**
	 * One of the light row colours of R.array.coupon_colors, picked at random.
	 */
	public static int getRandomColor(Context context) {
		TypedArray colors = context.getResources().obtainTypedArray(R.array.coupon_colors);
		// The array must not be empty, since nextInt(0) throws; with five entries the index runs
		// from 0 to 4.
		int color = colors.getColor(random.nextInt(colors.length()), 0);
		// The TypedArray must be recycled after use, so the colour is read before this call.
		colors.recycle();
		return color;
	}
}
