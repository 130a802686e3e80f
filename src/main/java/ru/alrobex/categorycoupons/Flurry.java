/*
 * Static helpers that send named Flurry analytics events, each with a single parameter. Store
 * events put the store name under one shared key, and the rate event sends the RateState
 * constant's name; for example, RateState.no is sent as "no".
 */
package ru.alrobex.categorycoupons;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Flurry {

	private static final String COUPON_PRESSED = "coupon_pressed";
	private static final String COUPON_PRESSED_FROM_MAIN = "coupon_pressed_main";
	private static final String STORE_ADDED_TO_FAVORITES = "favorite_store";
	private static final String STORE_PRESSED = "store_pressed";
	private static final String STORE_NAME = "store_name";
	private static final String RATE_STATE = "rate_state";	
	private static final String RATE = "rate";

	public static void logCouponPressed(String storeName){
		Map<String, String> storeParams = new HashMap<String, String>();
		storeParams.put(STORE_NAME, storeName);
		FlurryAgent.logEvent(COUPON_PRESSED, storeParams);
	}
	
	public static void logCouponPressedFromMain(String storeName){
		Map<String, String> storeParams = new HashMap<String, String>();
		storeParams.put(STORE_NAME, storeName);
		FlurryAgent.logEvent(COUPON_PRESSED_FROM_MAIN, storeParams);
	}
	
	public static void logStorePressed(String storeName){
		Map<String, String> storeParams = new HashMap<String, String>();
		storeParams.put(STORE_NAME, storeName);
		FlurryAgent.logEvent(STORE_PRESSED, storeParams);
	}
	
	public static void logStoreAddedToFav(String storeName){
		Map<String, String> storeParams = new HashMap<String, String>();
		storeParams.put(STORE_NAME, storeName);
		FlurryAgent.logEvent(STORE_ADDED_TO_FAVORITES, storeParams);
	}
	
	public static void logRateEvent(RateState finalState){
		Map<String, String> storeParams = new HashMap<String, String>();
		storeParams.put(RATE_STATE, finalState.name());
		FlurryAgent.logEvent(RATE, storeParams);
	}
	
	/**
	 * The constant names are sent as event values, so renaming a constant changes the logged data.
	 */
	public static enum RateState{
		yes,
		no,
		failed,
	}
}
