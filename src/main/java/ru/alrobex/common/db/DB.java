/*
 * Wraps a single SQLite database of stores and coupons behind a process-wide instance. Callers get
 * it with getInstance and must call init before any query, because init opens the writable handle
 * that every other method uses. On first use, or when the repopulate flag is set, init fills the
 * store table from an XML asset. Reads come back either as open Cursors, which the caller must
 * close, or as Store and Coupon objects built by the private cursorTo helpers. Coupon queries hide
 * rows whose exp_date is earlier than the current time in seconds.
 */
package ru.alrobex.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.alrobex.categorycoupons.AppSettings;
import ru.alrobex.common.network.CompanyXMLParser;
import ru.alrobex.common.utils.AssetsUtils;

public class DB {

	/**
	 * Assigned only by init; every query and update dereferences it, so calling them before init
	 * fails.
	 */
	private SQLiteDatabase database;
	private CouponsDBHelper dbHelper;
	// Each init counts a user of the shared database; close closes it once no user is left.
	private int users = 0;

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static DB mInstance = null;

	public static DB getInstance() {
		if (mInstance != null) {
			return mInstance;
		}

		mInstance = new DB();
		return mInstance;
	}

	private DB() {
	}

	/**
	 * Increments the user count first, so each init must be balanced by exactly one close.
	 */
	public void init(Context context) {
		users++;
		dbHelper = new CouponsDBHelper(context);
		try {
			database = dbHelper.getWritableDatabase();

			// isDBEmpty reads through database, so the handle has to be opened before this check.
			if (isDBEmpty() || AppSettings.repopulateDB) {
				// Cleared before populating, so a requested repopulation runs only once, even if
				// several callers call init.
				AppSettings.repopulateDB = false;
				populateStoresFromAssets(context);
			}
		} catch (SQLException e) {
			Log.e(this.toString(), "Error while getting database");
			// Turns any open failure into an unchecked Error, so callers cannot recover from a
			// database that fails to open.
			throw new Error("The end"); // in case of db is not
													// initialized correctly
		}
	}

	/**
	 * Closes the helper only when the count drops to zero. For example, two inits followed by one
	 * close leave the database open.
	 */
	public void close() {
		if (--users == 0) {
			dbHelper.close();
		}
	}

	/**
	 * Drops and recreates both tables in place. All stores, coupons, favorites and votes are lost
	 * until the data is inserted again.
	 */
	public void recreateAll() {
		dbHelper.recreateAll(database);

	}

	// Helper methods

	// ///////// STORES parser

	private void populateStoresFromAssets(Context context) {
		// Loads the whole asset file named by AppSettings.storesXmlFilename into one string, then
		// hands it to the XML parser to insert.
		String companiesData = AssetsUtils.getFile(context,
				AppSettings.storesXmlFilename);
		CompanyXMLParser.addDataToDB(companiesData);
	}

	/**
	 * COUNT always returns exactly one row, so the getCount check only guards the read. The method
	 * reports empty when no store rows exist, whatever the coupon table holds.
	 */
	private boolean isDBEmpty() {
		int storesCount = 0;

		Cursor cursor = database.rawQuery("SELECT COUNT(_id) FROM company",
				new String[] {});
		cursor.moveToFirst();
		if (cursor.getCount() == 1) {
			storesCount = cursor.getInt(0);
		}
		cursor.close();

		return (storesCount == 0);
	}

	// /// STORE CRUD

	public static boolean needToUpdateCompanies() {
		return false;
	}

	/**
	 * is_popular and is_favorite are not set here, so new rows take their column default of 0.
	 */
	public long insertStore(int id, String name, String filename,
			String description, String keywords, String logo) {

		ContentValues values = new ContentValues();
		values.put(AllCouponsContract.StoreContract._ID, id);
		values.put(AllCouponsContract.StoreContract.COLUMN_NAME_NAME, name);
		values.put(AllCouponsContract.StoreContract.COLUMN_NAME_FILENAME,
				filename);
		values.put(AllCouponsContract.StoreContract.COLUMN_NAME_DESCRIPTION,
				description);
		values.put(AllCouponsContract.StoreContract.COLUMN_NAME_KEYWORDS,
				keywords);
		values.put(AllCouponsContract.StoreContract.COLUMN_NAME_LOGO, logo);

		Log.d("Coupons", "insertCompany id = " + id + ", name = " + name
				+ ", logo = " + logo);
		// With CONFLICT_IGNORE, a store whose _id already exists is left untouched, favorite flag
		// included, and the call returns -1 instead of a row id.
		long res = database.insertWithOnConflict(
				AllCouponsContract.StoreContract.TABLE_NAME, "null", values,
				SQLiteDatabase.CONFLICT_IGNORE);

		return res;
	}

	// //// COUPON CRUD

	public long insertCoupon(long id, String title, long companyId,
			String description, String link, String printable, String code,
			String expDate, int good, int bad, int type) {

		// expDate is stored as given. The expiry queries compare it with the current time in
		// seconds, and cursorToCoupon reads it back as a long, so it must hold a seconds count.
		ContentValues values = new ContentValues();
		values.put(AllCouponsContract.CouponContract._ID, id);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_TITLE, title);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID,
				companyId);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_DESCRIPTION,
				description);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_LINK, link);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_PRINTABLE,
				printable);

		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_CODE, code);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE,
				expDate);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_GOOD, good);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_BAD, bad);
		values.put(AllCouponsContract.CouponContract.COLUMN_NAME_TYPE, type);

		// A coupon whose _id already exists is skipped and -1 is returned, so re-importing the
		// same coupons does not reset their vote counts.
		long res = database.insertWithOnConflict(
				AllCouponsContract.CouponContract.TABLE_NAME, "null", values,
				SQLiteDatabase.CONFLICT_IGNORE);
		return res;
	}

	public boolean updateCoupon(long id, int good, int bad) {
		// Overwrites both counts with the values given; it does not add to the stored ones. It
		// returns true only if a row with this id was changed.
		String strFilter = AllCouponsContract.CouponContract._ID + "=?";

		ContentValues args = new ContentValues();
		args.put(AllCouponsContract.CouponContract.COLUMN_NAME_GOOD, good);
		args.put(AllCouponsContract.CouponContract.COLUMN_NAME_BAD, bad);

		return database.update(AllCouponsContract.CouponContract.TABLE_NAME,
				args, strFilter, new String[] { Long.toString(id) }) > 0;
	}

	// Query cursors for stores list
	public Cursor getAllStoresCursor() {
		// Lists every store once, with is_active set to 1 when at least one coupon row names it,
		// expired coupons included, and to 0 otherwise. With no ORDER BY, the row order is left to
		// SQLite.
		String subActive = "SELECT *, 1 AS `is_active` FROM company WHERE _id IN (SELECT company_id FROM coupon GROUP BY company_id)";
		String subNotActive = "SELECT *, 0 AS `is_active` FROM company WHERE _id NOT IN (SELECT company_id FROM coupon GROUP BY company_id)";
		String query = subActive + " UNION " + subNotActive;

		Cursor cursor = database.rawQuery(query, null);

		return cursor;
	}

	public Cursor getActiveStoresCursor() {

		// Projects only _id, name and logo, so these rows cannot be passed to cursorToStore, which
		// also reads description, keywords and is_favorite.
		String columns[] = { AllCouponsContract.StoreContract._ID,
				AllCouponsContract.StoreContract.COLUMN_NAME_NAME,
				AllCouponsContract.StoreContract.COLUMN_NAME_LOGO };
		// A store counts as active when any coupon row refers to it; the expiry date is not
		// checked here.
		String selection = AllCouponsContract.StoreContract._ID
				+ " IN (SELECT "
				+ AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID
				+ " FROM "
				+ AllCouponsContract.CouponContract.TABLE_NAME
				+ " GROUP BY "
				+ AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID
				+ ")";

		Cursor retCursor = database.query(
				AllCouponsContract.StoreContract.TABLE_NAME, columns,
				selection, null, null, null, null);

		return retCursor;
	}

	public Cursor getPopularStoresCursor() {
		String columns[] = { AllCouponsContract.StoreContract._ID,
				AllCouponsContract.StoreContract.COLUMN_NAME_NAME,
				AllCouponsContract.StoreContract.COLUMN_NAME_LOGO };
		// Matches stores flagged by setPopular, which stores true as 1.
		String selection = AllCouponsContract.StoreContract.COLUMN_NAME_IS_POPULAR
				+ "=1";

		Cursor retCursor = database.query(
				AllCouponsContract.StoreContract.TABLE_NAME, columns,
				selection, null, null, null, null);

		return retCursor;
	}

	public Cursor getFavoriteStoresCursor() {
		// Same active and inactive split as getAllStoresCursor, limited to stores whose
		// is_favorite flag is 1.
		String subActive = "SELECT *, 1 AS `is_active` FROM company WHERE _id IN (SELECT company_id FROM coupon GROUP BY company_id) AND is_favorite=1";
		String subNotActive = "SELECT *, 0 AS `is_active` FROM company WHERE _id NOT IN (SELECT company_id FROM coupon GROUP BY company_id) AND is_favorite=1";
		String query = subActive + " UNION " + subNotActive;

		Cursor cursor = database.rawQuery(query, null);

		return cursor;
	}

	public List<Store> getAllStores() {
		List<Store> stores = new ArrayList<Store>();

		// The projection must contain every column that cursorToStore looks up by name.
		String columns[] = { AllCouponsContract.StoreContract._ID,
				AllCouponsContract.StoreContract.COLUMN_NAME_NAME,
				AllCouponsContract.StoreContract.COLUMN_NAME_LOGO,
				AllCouponsContract.StoreContract.COLUMN_NAME_DESCRIPTION,
				AllCouponsContract.StoreContract.COLUMN_NAME_KEYWORDS,
				AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE };

		Cursor cursor = database.query(
				AllCouponsContract.StoreContract.TABLE_NAME, columns, null,
				null, null, null, null);

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Store store = cursorToStore(cursor);
			stores.add(store);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return stores;
	}

	public List<Store> getFavoriteStores() {
		List<Store> stores = new ArrayList<Store>();

		String columns[] = { AllCouponsContract.StoreContract._ID,
				AllCouponsContract.StoreContract.COLUMN_NAME_NAME,
				AllCouponsContract.StoreContract.COLUMN_NAME_LOGO,
				AllCouponsContract.StoreContract.COLUMN_NAME_DESCRIPTION,
				AllCouponsContract.StoreContract.COLUMN_NAME_KEYWORDS,
				AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE };

		// Same read as getAllStores, limited to rows that setFavorite marked with 1.
		String selection = AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE
				+ "=1";
		Cursor cursor = database.query(
				AllCouponsContract.StoreContract.TABLE_NAME, columns,
				selection, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Store store = cursorToStore(cursor);
			stores.add(store);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return stores;
	}

	public long getLastCoupon() {
		// MAX always yields one row. With no coupons its value is NULL, which getLong reads as 0,
		// so 0 means no coupons.
		long lastCouponId = 0l;

		Cursor cursor = database.rawQuery(
				"SELECT MAX(_id) FROM "
						+ AllCouponsContract.CouponContract.TABLE_NAME,
				new String[] {});
		cursor.moveToFirst();
		if (cursor.getCount() == 1) {
			lastCouponId = cursor.getLong(0);
		}
		cursor.close();

		return lastCouponId;
	}

	public long getLastCoupon(long storeId) {
		// Same as the overload, limited to one store's coupons; a store with no coupons gives 0.
		long lastCouponId = 0l;

		Cursor cursor = database.rawQuery(
				"SELECT MAX(_id) FROM "
						+ AllCouponsContract.CouponContract.TABLE_NAME
						+ " WHERE "
						+ AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID
						+ " = ?",
				new String[] { String.valueOf(storeId) });
		cursor.moveToFirst();
		if (cursor.getCount() == 1) {
			lastCouponId = cursor.getLong(0);
		}
		cursor.close();

		return lastCouponId;
	}

	public Cursor getRandomCouponsCursor() {
		String columns[] = { AllCouponsContract.CouponContract._ID,
				AllCouponsContract.CouponContract.COLUMN_NAME_TITLE,
				AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE,
				AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID };

		String table = AllCouponsContract.CouponContract.TABLE_NAME;

		// Converts milliseconds to whole seconds so it matches the exp_date values. For example,
		// 12345678 ms becomes 12345.
		long currentDate = System.currentTimeMillis() / 1000;

		String selection = AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE
				+ ">=?";
		String selectionArgs[] = { String.valueOf(currentDate) };
		// Empty group-by and having strings are treated as absent, so no grouping takes place.
		String groupBy = "";
		String having = "";
		// SQLite's RANDOM() gives a fresh order on each call, and the limit caps the sample at 30
		// unexpired coupons.
		String orderBy = "RANDOM()";
		String limit = "30";

		Cursor retCursor = database.query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		// The cursor is returned open and already on its first row; the caller must close it.
		retCursor.moveToFirst();

		return retCursor;
	}

	public Cursor getAllCouponsCursor(long storeId) {
		long currentDate = System.currentTimeMillis() / 1000;

		// Ascending order puts the coupons that expire soonest first.
		String sortOrder = AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE;

		// Both placeholders are bound in order, store id first and then the current time in
		// seconds, so expired coupons of the store are left out.
		String selection = "("
				+ AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID
				+ "=?) AND ("
				+ AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE
				+ ">=?)";
		String columns[] = { AllCouponsContract.CouponContract._ID,
				AllCouponsContract.CouponContract.COLUMN_NAME_TITLE,
				AllCouponsContract.CouponContract.COLUMN_NAME_DESCRIPTION,
				AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE };

		Cursor cursor = database
				.query(AllCouponsContract.CouponContract.TABLE_NAME,
						columns,
						selection,
						new String[] { String.valueOf(storeId),
								String.valueOf(currentDate) }, null, null,
						sortOrder);
		cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Returns null when no coupon has this id. Unlike the cursor queries, it does not filter out
	 * expired coupons.
	 */
	public Coupon getCoupon(long id) {
		String columns[] = { AllCouponsContract.CouponContract._ID,
				AllCouponsContract.CouponContract.COLUMN_NAME_TITLE,
				AllCouponsContract.CouponContract.COLUMN_NAME_DESCRIPTION,
				AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE,
				AllCouponsContract.CouponContract.COLUMN_NAME_CODE,
				AllCouponsContract.CouponContract.COLUMN_NAME_LINK,
				AllCouponsContract.CouponContract.COLUMN_NAME_PRINTABLE,
				AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID,
				AllCouponsContract.CouponContract.COLUMN_NAME_TYPE,
				AllCouponsContract.CouponContract.COLUMN_NAME_BAD,
				AllCouponsContract.CouponContract.COLUMN_NAME_GOOD };

		Cursor cursor = database.query(
				AllCouponsContract.CouponContract.TABLE_NAME, columns,
				AllCouponsContract.CouponContract._ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		Coupon coupon = null;
		if (cursor.getCount() == 1) {
			coupon = cursorToCoupon(cursor);
		}
		cursor.close();

		return coupon;
	}

	/**
	 * Returns null when no store has this id; the cursor is closed before returning in both cases.
	 */
	public Store getStore(long id) {
		String columns[] = { AllCouponsContract.StoreContract._ID,
				AllCouponsContract.StoreContract.COLUMN_NAME_NAME,
				AllCouponsContract.StoreContract.COLUMN_NAME_DESCRIPTION,
				AllCouponsContract.StoreContract.COLUMN_NAME_KEYWORDS,
				AllCouponsContract.StoreContract.COLUMN_NAME_LOGO,
				AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE };

		Cursor cursor = database.query(
				AllCouponsContract.StoreContract.TABLE_NAME, columns,
				AllCouponsContract.StoreContract._ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		Store store = null;
		if (cursor.getCount() == 1) {
			store = cursorToStore(cursor);
		}

		cursor.close();

		return store;
	}

	/**
	 * Looks columns up by name, so the cursor must be on a valid row and include all six store
	 * columns it reads.
	 */
	private Store cursorToStore(Cursor cursor) {
		long id = cursor.getLong(cursor
				.getColumnIndex(AllCouponsContract.StoreContract._ID));
		String name = cursor.getString(cursor
				.getColumnIndex(AllCouponsContract.StoreContract.COLUMN_NAME_NAME));
		String logoPath = cursor
				.getString(cursor
						.getColumnIndex(AllCouponsContract.StoreContract.COLUMN_NAME_LOGO));

		String description = cursor
				.getString(cursor
						.getColumnIndex(AllCouponsContract.StoreContract.COLUMN_NAME_DESCRIPTION));

		String keywords = cursor
				.getString(cursor
						.getColumnIndex(AllCouponsContract.StoreContract.COLUMN_NAME_KEYWORDS));

		// SQLite holds the flag as an integer, so any nonzero value counts as a favorite.
		boolean isFavorite = cursor
				.getLong(cursor
						.getColumnIndex(AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE)) != 0;

		Store newStore = new Store(id, name, description, keywords, logoPath,
				isFavorite);

		return newStore;
	}

	/**
	 * The boolean is written as 1 or 0, which is the form the is_favorite=1 filters and
	 * cursorToStore expect.
	 */
	public void setFavorite(Long storeId, boolean value) {
		String strFilter = AllCouponsContract.StoreContract._ID + "=?";

		ContentValues args = new ContentValues();
		args.put(AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE,
				value);

		database.update(AllCouponsContract.StoreContract.TABLE_NAME, args,
				strFilter, new String[] { Long.toString(storeId) });
	}

	/**
	 * Clears every popular flag before setting the new ones, so stores missing from the list lose
	 * the flag. An empty list leaves no store popular.
	 */
	public void setPopular(List<Long> newPopular) {
		resetPopular();

		for (Long storeId : newPopular) {
			updateStorePopular(storeId, true);
		}
	}

	private void resetPopular() {
		ContentValues args = new ContentValues();
		args.put(AllCouponsContract.StoreContract.COLUMN_NAME_IS_POPULAR, false);
		// An empty where clause adds no WHERE, so every store row is updated.
		database.update(AllCouponsContract.StoreContract.TABLE_NAME, args, "",
				null);
	}

	private void updateStorePopular(long storeId, boolean value) {
		String strFilter = AllCouponsContract.StoreContract._ID + "=?";

		ContentValues args = new ContentValues();
		args.put(AllCouponsContract.StoreContract.COLUMN_NAME_IS_POPULAR, value);
		database.update(AllCouponsContract.StoreContract.TABLE_NAME, args,
				strFilter, new String[] { Long.toString(storeId) });
	}

	/**
	 * Needs a cursor on a valid row that includes all eleven coupon columns read here, as in
	 * getCoupon's projection.
	 */
	private Coupon cursorToCoupon(Cursor cursor) {
		long id = cursor.getLong(cursor
				.getColumnIndex(AllCouponsContract.CouponContract._ID));
		String title = cursor.getString(cursor
				.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_TITLE));
		String description = cursor
				.getString(cursor
						.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_DESCRIPTION));
		String code = cursor.getString(cursor
				.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_CODE));

		String link = cursor.getString(cursor
				.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_LINK));

		String printable = cursor
				.getString(cursor
						.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_PRINTABLE));

		long companyId = cursor
				.getLong(cursor
						.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID));

		long expiredDate = cursor
				.getLong(cursor
						.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE));

		int countGood = cursor
				.getInt(cursor
						.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_GOOD));

		int countBad = cursor
				.getInt(cursor
						.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_BAD));

		int type = cursor.getInt(cursor
				.getColumnIndex(AllCouponsContract.CouponContract.COLUMN_NAME_TYPE));

		// Passes countBad before countGood to match the Coupon constructor's parameter order.
		Coupon newCoupon = new Coupon(id, title, description, expiredDate,
				code, link, printable, countBad, countGood, companyId, type);

		return newCoupon;
	}

	// ////// Creates the Database helper

	private static class CouponsDBHelper extends SQLiteOpenHelper {
		public static final String DATABASE_NAME = "Coupons.db";
		/**
		 * Raising this number makes the helper call onUpgrade with the installed version when it
		 * next opens the database.
		 */
		public static final int DATABASE_VERSION = 3;

		private static final String TYPE_TEXT = " TEXT";
		private static final String TYPE_DATE = " DATE";
		private static final String TYPE_INTEGER = " INTEGER";
		private static final String TYPE_BOOL = " BOOL";
		private static final String COMMA_SEP = ",";

		/**
		 * Builds the complete current store schema, including the columns the ALTER statements
		 * add, so a fresh install needs no upgrade step.
		 */
		private static final String SQL_CREATE_STORE = "CREATE TABLE "
				+ AllCouponsContract.StoreContract.TABLE_NAME + " ("
				+ AllCouponsContract.StoreContract._ID + " INTEGER PRIMARY KEY"
				+ COMMA_SEP + AllCouponsContract.StoreContract.COLUMN_NAME_NAME
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.StoreContract.COLUMN_NAME_FILENAME
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.StoreContract.COLUMN_NAME_DESCRIPTION
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.StoreContract.COLUMN_NAME_KEYWORDS
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.StoreContract.COLUMN_NAME_LOGO
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.StoreContract.COLUMN_NAME_IS_POPULAR
				+ TYPE_BOOL + " DEFAULT 0 " + COMMA_SEP
				+ AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE
				+ TYPE_BOOL + " DEFAULT 0 " + " )";

		/**
		 * Adds is_favorite with default 0, so rows that existed before the upgrade read as not
		 * favorite.
		 */
		private static final String SQL_ALTER_STORE1 = "ALTER TABLE "
				+ AllCouponsContract.StoreContract.TABLE_NAME
				+ " ADD COLUMN "
				+ AllCouponsContract.StoreContract.COLUMN_NAME_IS_FAVORITE
				+ TYPE_BOOL + " DEFAULT 0 ";
		
		/**
		 * Adds keywords; existing rows get NULL in this column.
		 */
		private static final String SQL_ALTER_STORE2 = "ALTER TABLE "
				+ AllCouponsContract.StoreContract.TABLE_NAME
				+ " ADD COLUMN "
				+ AllCouponsContract.StoreContract.COLUMN_NAME_KEYWORDS
				+ TYPE_TEXT;

		private static final String SQL_DELETE_STORE = "DROP TABLE IF EXISTS "
				+ AllCouponsContract.StoreContract.TABLE_NAME;

		/**
		 * The good and bad columns are TEXT, yet cursorToCoupon reads them with getInt and
		 * updateCoupon writes integers.
		 */
		private static final String SQL_CREATE_COUPON = "CREATE TABLE "
				+ AllCouponsContract.CouponContract.TABLE_NAME + " ("
				+ AllCouponsContract.CouponContract._ID + " INTEGER PRIMARY KEY"
				+ COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_TITLE
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_COMPANY_ID
				+ TYPE_INTEGER + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_TYPE + TYPE_DATE
				+ COMMA_SEP + AllCouponsContract.CouponContract.COLUMN_NAME_CODE
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_DESCRIPTION
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_EXP_DATE
				+ TYPE_DATE + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_LINK
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_PRINTABLE
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_GOOD
				+ TYPE_TEXT + COMMA_SEP
				+ AllCouponsContract.CouponContract.COLUMN_NAME_BAD
				+ TYPE_TEXT + " )";

		private static final String SQL_DELETE_COUPON = "DROP TABLE IF EXISTS "
				+ AllCouponsContract.CouponContract.TABLE_NAME;

		public CouponsDBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when no database file exists yet, and creates both tables with the full
		 * schema.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_STORE);
			db.execSQL(SQL_CREATE_COUPON);
		}

		/**
		 * For example, from version 1 both ALTERs run and add is_favorite and keywords; from
		 * version 2 only keywords is added.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion == 1) {
				db.execSQL(SQL_ALTER_STORE1);
			}
			
			if (oldVersion >= 1) {
				db.execSQL(SQL_ALTER_STORE2);
			}
		}

		/**
		 * Drops use IF EXISTS, so the call also works when a table is already missing. The create
		 * statements then rebuild both tables empty.
		 */
		public void recreateAll(SQLiteDatabase db) {
			db.execSQL(SQL_DELETE_STORE);
			db.execSQL(SQL_DELETE_COUPON);

			db.execSQL(SQL_CREATE_STORE);
			db.execSQL(SQL_CREATE_COUPON);
		}
	}
}
