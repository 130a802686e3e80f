/*
 * Formats Unix seconds as dates for display in the coupon rows.
 */
package ru.alrobex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Unix time in seconds as a US-style date, e.g. 12/31/2026.
	 */
	public static String getAmericanDate(long unixSeconds) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; the output uses
		// the default time zone.
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(unixSeconds * 1000));
	}
}
