/*
 * Splash screen that prepares local data before opening the main screen. onResume counts launches
 * in preferences, initialises the DB, schedules the daily update service and starts a
 * popular-stores download. On the first launch it also downloads new coupons for every stored
 * store, and the last of those tasks to finish opens nextActivity. Otherwise it fetches vote data
 * and opens nextActivity after SPLASH_DISPLAY_LENGTH milliseconds. Subclasses supply updateService
 * and nextActivity, which are the targets of the alarm intent and the launch intent.
 */
package ru.alrobex.categorycoupons;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.List;

import ru.alrobex.common.db.DB;
import ru.alrobex.common.db.Store;
import ru.alrobex.common.network.CouponsXMLParser;
import ru.alrobex.common.network.Downloader;
import ru.alrobex.common.network.PopularStoresXMLParser;
import ru.alrobex.common.network.VotingXmlParser;
import ru.alrobex.common.utils.Internet;

public class BaseSplashActivity extends Activity {
	/**
	 * Compared with the counter before it is incremented, so the rate flag is raised on the fourth
	 * launch.
	 */
	public static final int LAUNCH_COUNT_TO_SHOW_RATE = 3;
	public static final String PREFS_NAME = "RATE_ALERT_PREFS";
	public static final String PREF_KEY_SHOWS_COUNTER = "LAUNCH_COUNTER";
	public static final String PREF_KEY_IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";

	private final String POPULAR_STORES_URL = "http://coupons.example/allCoupons/getPopularStores.php?category_id=";
	private final String STORE_COUPONS_URL = "http://coupons.example/allCoupons/getStoreCoupons.php?store_id=";
	private final String STORE_COUPONS_PARAM_MAX_COUPON="&max_coupon_id="; 
	private final String GET_VOTING_URL = "http://coupons.example/allCoupons/getVoting.php?category_id=";
	private final String GET_VOTING_PARAM = "&max_coupon_id="; 
	protected Class updateService;
	
	protected int SPLASH_DISPLAY_LENGTH = 3000;
	protected Class nextActivity;
	
	/**
	 * storesCount is the number of coupon downloads started; storesToUpdate counts down as each
	 * one finishes. Both are changed only on the main thread: here and in onPostExecute.
	 */
	int storesCount=0;
	int storesToUpdate=0;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	    FlurryAgent.onStartSession(this,AppSettings.flurryId);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		//check is this first run
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int showsCount = settings.getInt(PREF_KEY_SHOWS_COUNTER,0);
		boolean isFirstLaunch =  settings.getBoolean(PREF_KEY_IS_FIRST_LAUNCH,true);
	    SharedPreferences.Editor editor = settings.edit();
	    // Equality rather than >= means the flag is raised on one launch only, because the counter
	    // keeps growing after it.
	    if(showsCount == LAUNCH_COUNT_TO_SHOW_RATE){
	    	AppSettings.showRateDialog=true;
	    }
	    // The first-launch mark is cleared before any download starts, so an interrupted first
	    // download is not repeated on a later launch.
	    editor.putBoolean(PREF_KEY_IS_FIRST_LAUNCH, false);
	    editor.putInt(PREF_KEY_SHOWS_COUNTER, ++showsCount);
	    editor.commit();
	    
	    // The DB must be initialised here, before the loaders below read stores and coupons from
	    // it.
	    DB.getInstance().init(this);
	    scheduleUpdate();
	    
	    loadPopularStores();
	    
	    
		if (isFirstLaunch) {
			loadLastCoupons();
		}
		// a later launch, or a first launch with no coupons to load (no internet or no stores)
		if (storesToUpdate == 0) {
			//get coupons votes and start splash
			loadVotingForExistingCoupons();
			new Handler().postDelayed(new Runnable(){
			@Override
				public void run() {
				/* Create an Intent that will start the next activity. */
					BaseSplashActivity.this.finish();
					Intent mainIntent = new Intent(BaseSplashActivity.this,nextActivity);
					BaseSplashActivity.this.startActivity(mainIntent);
				}
			}, SPLASH_DISPLAY_LENGTH);
		}
	}

	private void loadLastCoupons() {
		boolean internetConnected = Internet.hasInternetConnection(this);
	    if(internetConnected){
	    	List<Store> stores = DB.getInstance().getAllStores();
	    	storesCount=stores.size();
	    	this.storesToUpdate = this.storesCount;
			dialog = new ProgressDialog(this);
        	dialog.setMax(stores.size());
        	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	dialog.setProgress(0);
        	dialog.setMessage("Loading...");  
        	dialog.setCancelable(false);
	    	// With no stored stores the dialog stays hidden and storesToUpdate stays 0, so
	    	// onResume falls through to the timed path.
	    	if(stores.size()>0){
	    		dialog.show();		
	    	}
        	
	    	for (Store store : stores) {
	    		// The store's latest stored coupon id is sent as max_coupon_id. For example, store
	    		// 7 with last coupon 120 gives "...store_id=7&max_coupon_id=120".
	    		long maxCoupon = DB.getInstance().getLastCoupon(store.getId());
	    		String url = STORE_COUPONS_URL + store.getId()+STORE_COUPONS_PARAM_MAX_COUPON+maxCoupon;
	    		new LoadStoreCouponsTask().execute(url);	
			}		
	    }		
		
	}
	
	private void scheduleUpdate(){
		Intent intent = new Intent(this,updateService);
		// Request code 0 and no flags give an equal PendingIntent on every launch, so setting the
		// alarm again replaces the earlier one instead of adding another.
		PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

		// Fires around 15:00 local time each day. If that time has already passed today,
		// AlarmManager treats the trigger time as past and fires promptly.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 15);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,  calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY , pintent);
	}
	
	/**
	 * Fire-and-forget: the splash never waits for this download before moving on.
	 */
	private void loadPopularStores(){
    	boolean internetConnected = Internet.hasInternetConnection(this);
    	if(internetConnected){
    		String url = POPULAR_STORES_URL+AppSettings.categoryId;
    		new LoadPopularStoresTask().execute(url);			
		}
	}
	
	private void loadVotingForExistingCoupons(){
		boolean internetConnected = Internet.hasInternetConnection(this);
		if(internetConnected){
			long lastCouponId = DB.getInstance().getLastCoupon();
			// A last coupon id of 0 or less means there are no stored coupons to fetch votes for.
			if(lastCouponId>0){
				String url = GET_VOTING_URL + AppSettings.categoryId + GET_VOTING_PARAM + lastCouponId;
				new LoadVotingDataTask().execute(url);		
			}			
		}
	}
	
	private class LoadPopularStoresTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {			
			
		}

		@Override
		protected String doInBackground(String... url) {
			String xml = Downloader.getFileFromUrl(url[0]);
			return xml;
		}

		@Override
		protected void onPostExecute(String xml){
				if(xml!=null){
					PopularStoresXMLParser.updatePopularStoresData(xml);	
				}
		}
	}
	
private class LoadStoreCouponsTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {			
			
		}

		@Override
		protected String doInBackground(String... url) {
			String xml = Downloader.getFileFromUrl(url[0]);
			return xml;
		}

		@Override
		protected void onPostExecute(String xml){
			// Decremented even when the download returns null, so the count still reaches zero and
			// the splash always moves on.
			storesToUpdate--;
			if(xml!=null){
				CouponsXMLParser.addOneCompanyDataToDB2(xml);
			}
			// Progress counts finished stores. For example, with 5 stores and 2 remaining it shows
			// 3.
			dialog.setProgress(storesCount-storesToUpdate);
			if(storesToUpdate==0){
				dialog.dismiss();
				BaseSplashActivity.this.finish();
				Intent mainIntent = new Intent(BaseSplashActivity.this,nextActivity);
				BaseSplashActivity.this.startActivity(mainIntent);
    		}
		}
		
	}
	
	private class LoadVotingDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {			
			
		}

		@Override
		protected String doInBackground(String... url) {
			String xml = Downloader.getFileFromUrl(url[0]);
			return xml;
		}

		@Override
		protected void onPostExecute(String xml){
			VotingXmlParser.updateCoupons(xml);
		}
		
	}
	
}
