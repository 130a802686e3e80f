/*
 * Names the SQLite tables and columns that the database code builds its schema, inserts and
 * queries from. Store rows live in the table named company. Each coupon row points at its store
 * through company_id, which matches the store's _ID. Both nested classes take _ID from
 * BaseColumns, so every table's primary key column is _id.
 */
package ru.alrobex.common.db;

import android.provider.BaseColumns;

public final class AllCouponsContract {

	public static abstract class StoreContract implements BaseColumns {

		public static final String TABLE_NAME = "company";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_FILENAME = "export_filename";
		public static final String COLUMN_NAME_DESCRIPTION = "description";
		public static final String COLUMN_NAME_KEYWORDS = "keywords";
		public static final String COLUMN_NAME_LOGO = "logo";
		public static final String COLUMN_NAME_IS_POPULAR = "is_popular";
		public static final String COLUMN_NAME_IS_FAVORITE = "is_favorite";
	}

	public static abstract class CouponContract implements BaseColumns {

		public static final String TABLE_NAME = "coupon";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_COMPANY_ID = "company_id";
		public static final String COLUMN_NAME_TYPE = "type";
		public static final String COLUMN_NAME_CODE = "code";
		public static final String COLUMN_NAME_DESCRIPTION = "description";
		public static final String COLUMN_NAME_EXP_DATE = "exp_date";
		public static final String COLUMN_NAME_LINK = "link";
		public static final String COLUMN_NAME_PRINTABLE = "printable_url";
		public static final String COLUMN_NAME_GOOD = "good";
		public static final String COLUMN_NAME_BAD = "bad";
	}
}
