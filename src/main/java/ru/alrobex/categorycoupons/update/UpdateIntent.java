/*
 * Background worker that fetches new coupons for every stored store and may post one notification
 * summarizing them. For each store it builds a request from the store id and the highest coupon id
 * already in the DB, downloads XML and hands it to the parser, which stores it and returns how
 * many coupons it added. Stores with additions are collected by id, and those matching the
 * notification preference are named in the notification text. The notification opens the activity
 * held in mainClass and carries the collected ids under NEW_COUPONS_KEYS.
 */
package ru.alrobex.categorycoupons.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.alrobex.categorycoupons.AppSettings;
import ru.alrobex.categorycoupons.R;
import ru.alrobex.common.db.DB;
import ru.alrobex.common.db.Store;
import ru.alrobex.common.network.CouponsXMLParser;
import ru.alrobex.common.network.Downloader;
import ru.alrobex.common.utils.Internet;

public class UpdateIntent extends IntentService {
	private final String STORE_COUPONS_URL = "http://coupon-service.example/allCoupons/getStoreCoupons.php?store_id=";
	private final String STORE_COUPONS_PARAM_MAX_COUPON = "&max_coupon_id=";
	
	public static final String NEW_COUPONS_KEYS = "new_coupons_keys"; 
	/**
	 * Must be set before a notification is built, since it is the target class of the
	 * notification's intent.
	 */
	protected static Class mainClass;
	
	public UpdateIntent(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// The DB is initialised on every run, before any query.
		DB.getInstance().init(getApplicationContext());
		
		Log.d("couponService", "before download");

		// Without a connection nothing is downloaded or posted, and only the final log line runs.
		if (Internet.hasInternetConnection(this)) {
			String notification = "";
			ArrayList<String> newStoresKeys = new ArrayList<String>();
			
			// Stored as an int under PREF_KEY_NOTIFICATIONS, defaulting to 0 when missing, and
			// converted through NotificationState.fromInteger.
			AppSettings.NotificationState notificationsPrefs = AppSettings.NotificationState.fromInteger(getApplicationContext().getSharedPreferences(AppSettings.PREFS_NAME, MODE_PRIVATE).getInt(AppSettings.PREF_KEY_NOTIFICATIONS, 0));
			List<Store> favoriteStores = DB.getInstance().getFavoriteStores();
			
			List<Store> stores = DB.getInstance().getAllStores();
			for (Store store : stores) {
				long maxCoupon = DB.getInstance().getLastCoupon(store.getId());
				// For store id 7 whose last coupon is 120, the URL ends in
				// store_id=7&max_coupon_id=120.
				String url = STORE_COUPONS_URL + store.getId() + STORE_COUPONS_PARAM_MAX_COUPON + maxCoupon;
				
				String xml = Downloader.getFileFromUrl(url);
				// A failed download skips only this store, and the loop goes on.
				if (xml == null) {
					Log.e("update", "update error: store [" + store.getName() + "]");
					continue;
				}

				
				int count =	 CouponsXMLParser.addOneCompanyDataToDB2(xml);
				
				if (count > 0) {
					// A store is named when the state is ENABLE, or ENABLE_FAVORITE and the store
					// is among the favorites; in any other state only its id is kept.
					if ((notificationsPrefs == AppSettings.NotificationState.ENABLE_FAVORITE 
							&& isStoreInList(favoriteStores, store.getId()))
							|| notificationsPrefs == AppSettings.NotificationState.ENABLE) {
						
						notification += store.getName() + " (" + count + " coupons),";
					}
					
					// Ids are recorded whatever the preference, so the extras can list more stores
					// than the text names.
					newStoresKeys.add(String.valueOf(store.getId()));
				}
			}

			// Checked after the loop, so coupons are still downloaded and stored when
			// notifications are disabled; only the notification is skipped.
			if (notificationsPrefs == AppSettings.NotificationState.DISABLE)
				return;
			
			if (notification.length() > 0) {
				// drop the trailing comma
				notification = notification.substring(0, notification.length() - 1);
				
				// Text looks like "A (3 coupons),B (1 coupons)". The fixed id 1 makes each new
				// notification replace the previous one.
				sendNotification(notification, 1, newStoresKeys);
			}
			
		}

		Log.d("updateIntent", "update");
	}
	
	/**
	 * Linear search by id; returns false for an empty list.
	 */
	private boolean isStoreInList(List<Store> stores, long id) {
		for (Store store : stores) {
			if (store.getId() == id)
				return true;
		}
		
		return false;
	}
	
	private void sendNotification(String notificationText, int notId, ArrayList<String> newStoresKeys) {

		String title = getResources().getString(R.string.app_name);
		
	    NotificationCompat.Builder builder =
	    		new NotificationCompat.Builder(this)
	    .setSmallIcon(R.drawable.ic_launcher)
	    .setContentTitle(title)
	    .setContentText(notificationText)
	    .setAutoCancel(true);

	    Intent resultIntent = new Intent(this, mainClass);
	    Bundle extras = new Bundle();
	    extras.putStringArrayList(NEW_COUPONS_KEYS, newStoresKeys);
	    resultIntent.putExtras(extras);
	    
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the latest id list.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    builder.setContentIntent(resultPendingIntent);
	    
	    NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    notifyMgr.notify(notId, builder.build());
	}
}
