/*
 * Drives the splash launch against the test server. It covers a first launch with and without
 * network, a first launch where one store's download fails, a later launch that applies server
 * votes and popular stores, and a later launch with the server stopped. Each test checks the
 * database through DB.getInstance and the activity the splash starts; the first test also checks
 * the daily update alarm.
 */
package ru.alrobex.categorycoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.alrobex.common.db.DB;
import ru.alrobex.common.db.Store;
import ru.alrobex.common.network.Downloader;
import ru.alrobex.furniturecoupons.MainActivity;
import ru.alrobex.furniturecoupons.SplashActivity;
import ru.alrobex.furniturecoupons.UpdateIntentService;

public class LaunchTest extends AppTestCase {

  @Test
  public void firstLaunchLoadsStoresAndCouponsThenOpensMainTab() {
    Intent next = launch();

    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    DB db = DB.getInstance();
    // Six stores, and every one must have a positive last coupon; across all stores it is 1008.
    assertEquals(6, db.getAllStores().size());
    for (Store store : db.getAllStores()) {
      assertTrue(store.getName(), db.getLastCoupon(store.getId()) > 0);
    }
    assertEquals(1008, db.getLastCoupon());
    // Popular ids come back in cursor order.
    assertEquals("[201, 203, 205]", popularStores());

    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.ALARM_SERVICE);
    // The repeating alarm fires once a day, at hour 15, and starts UpdateIntentService.
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.getTriggerAtMs());
    assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(UpdateIntentService.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

    assertTrue(content(openMain(next)) instanceof MainTabFragment);
  }

  @Test
  public void firstLaunchWaitsForEveryStoreIncludingFailedOnes() throws Exception {
    addData("coupon\tbroken\t204");  // the server cannot answer for store 204
    List<Runnable> downloads = new ArrayList<>();
    // The background work is collected instead of run, so each download can be released one at a
    // time.
    ShadowPausedAsyncTask.overrideExecutor(downloads::add);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

    assertEquals(7, downloads.size());  // popular stores, then the six stores
    // Before each download runs and its result is idled, the splash must not have moved on; it
    // starts the main screen only after the seventh.
    for (int i = 0; i < downloads.size(); i++) {
      assertNull(shadowOf(splash).getNextStartedActivity());
      downloads.get(i).run();
      idle();
    }
    assertNotNull(shadowOf(splash).getNextStartedActivity());
    // The failed store has no coupons, yet the other stores' coupons were still stored.
    assertEquals(0, DB.getInstance().getLastCoupon(204));
    assertEquals(1008, DB.getInstance().getLastCoupon(206));
  }

  @Test
  public void firstLaunchWithoutInternetOpensMainAfterTheDelay() {
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // No active network makes Internet.hasInternetConnection return false.
    shadowOf(connectivity).setActiveNetworkInfo(null);

    assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    // All six stores exist without any download, and getLastCoupon gives 0.
    assertEquals(6, DB.getInstance().getAllStores().size());
    assertEquals(0, DB.getInstance().getLastCoupon());
  }

  @Test
  public void laterLaunchAppliesServerVotesAndPopularStoresAfterTheDelay() throws Exception {
    // A first launch fills the database; the server's data is then changed behind it.
    launch();
    // Sends a bad vote for coupon 1004 straight to the server, without Voter's thread.
    Downloader.getFileFromUrl("http://coupons.example/allCoupons/vote.php?coupon_id=1004&vote=bad");
    addData("store\t202\t11\t1");  // a second record for store 202, now popular

    // Building the splash has already applied the server's vote count and the new popular store,
    // because background work runs as soon as it is executed.
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertEquals(1, DB.getInstance().getCoupon(1004).getBad());
    assertEquals("[201, 202, 203, 205]", popularStores());
    // The next screen still waits for the splash delay.
    assertNull(shadowOf(splash).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(MainActivity.class.getName(),
        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    SharedPreferences prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences(BaseSplashActivity.PREFS_NAME, 0);
    // Two launches so far, so the shows counter is 2.
    assertEquals(2, prefs.getInt(BaseSplashActivity.PREF_KEY_SHOWS_COUNTER, 0));
  }

  @Test
  public void laterLaunchWithTheServerDownKeepsTheStoredDataAndOpensMain() {
    launch();
    // A later launch with no server must keep the earlier vote counts and popular stores.
    server.stop();

    assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    assertEquals(5, DB.getInstance().getCoupon(1001).getGood());
    assertEquals("[201, 203, 205]", popularStores());
  }

  private static String popularStores() {
    // Column 0 is read as the store id; the list's toString gives the "[201, 203, 205]" form the
    // tests compare.
    List<Long> ids = new ArrayList<>();
    Cursor cursor = DB.getInstance().getPopularStoresCursor();
    while (cursor.moveToNext()) {
      ids.add(cursor.getLong(0));
    }
    cursor.close();
    return ids.toString();
  }
}
