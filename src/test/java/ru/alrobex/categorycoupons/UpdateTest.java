/*
 * Runs the update service under Robolectric after launching the app and adding three coupon
 * records, then checks what the database stored and the notification with id 1 that the service
 * posted. Setup marks store 206 as a favourite before the coupons are added. Each test first saves
 * a notification preference, or leaves it unset. It then builds the service, calls handleIntent
 * directly, and reads the posted notification back through the shadow of NotificationManager.
 */
package ru.alrobex.categorycoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.alrobex.categorycoupons.AppSettings.NotificationState;
import ru.alrobex.categorycoupons.update.UpdateIntent;
import ru.alrobex.common.db.DB;
import ru.alrobex.furniturecoupons.UpdateIntentService;

public class UpdateTest extends AppTestCase {

  @Before
  public void launchThenPublishNewCoupons() throws Exception {
    launch();
    // Store 206 must be a favourite before the update runs, because the favourites-only test
    // expects only its name in the notification text.
    DB.getInstance().setFavorite(206L, true);
    addData("coupon\t2001\t203\t0\tNew sofas\tNew.\tNEW1\thttp://sofastreet.example/\t\t4102488000\t0\t0",
        "coupon\t2002\t206\t0\tNew beds\tNew.\tNEW2\thttp://comfybeds.example/\t\t4102488000\t0\t0",
        "coupon\t2003\t206\t1\tPillows\tNew.\t\thttp://comfybeds.example/p\t\t4102488000\t0\t0");
  }

  @Test
  public void updateStoresNewCouponsAndItsNotificationOpensTheStoresTab() {
    // Passing null leaves the preference unset, and the expected text then names every store with
    // new coupons.
    Notification notification = runUpdate(null);

    // The stored last coupon is the highest new id for the store, 2003, not the first one
    // received.
    assertEquals(2003, DB.getInstance().getLastCoupon(206));
    assertEquals("Furniture Coupons", notification.extras.getString(Notification.EXTRA_TITLE));
    // The counts come from the setup records: one new coupon for 203 (Sofa Street) and two for 206
    // (Comfy Beds), listed in that order.
    assertEquals("Sofa Street (1 coupons),Comfy Beds (2 coupons)",
        notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    // The opening intent carries store ids as strings, in the same order as the stores in the
    // text.
    assertEquals(Arrays.asList("203", "206"),
        open.getStringArrayListExtra(UpdateIntent.NEW_COUPONS_KEYS));
    assertEquals(StoresListFragment.class, content(openMain(open)).getClass());
  }

  @Test
  public void favouritesPreferenceNamesOnlyFavouriteStores() {
    Notification notification = runUpdate(NotificationState.ENABLE_FAVORITE);

    assertEquals("Comfy Beds (2 coupons)",
        notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // Even when only favourites are named, the intent still lists both stores with new coupons.
    assertEquals(Arrays.asList("203", "206"), shadowOf(notification.contentIntent).getSavedIntent()
        .getStringArrayListExtra(UpdateIntent.NEW_COUPONS_KEYS));
  }

  @Test
  public void disabledPreferenceStoresCouponsWithoutNotifying() {
    // A null result means no notification with id 1 was posted, yet both stores' last coupons
    // still advance.
    assertNull(runUpdate(NotificationState.DISABLE));
    assertEquals(2001, DB.getInstance().getLastCoupon(203));
    assertEquals(2003, DB.getInstance().getLastCoupon(206));
  }

  @Test
  public void failedStoreDownloadIsSkippedAndTheOthersUpdate() throws Exception {
    addData("coupon\tbroken\t203");  // the server cannot answer for store 203
    Notification notification = runUpdate(NotificationState.ENABLE);

    // Store 203's last coupon keeps the value it had before this run, because its download failed.
    assertEquals(1005, DB.getInstance().getLastCoupon(203));
    assertEquals(2003, DB.getInstance().getLastCoupon(206));
    // Only the store that updated is named in the text.
    assertEquals("Comfy Beds (2 coupons)",
        notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void noNewCouponsNoNotification() {
    // The first run takes in the setup coupons, so the second run finds nothing new.
    runUpdate(NotificationState.ENABLE);
    // The first run's notification is cleared so that a null result below proves the second run
    // posted none.
    notificationManager().cancelAll();
    assertNull(runUpdate(NotificationState.ENABLE));
  }

  /** Starts the service as Android does, with the preference saved first (null: never set). */
  private Notification runUpdate(NotificationState preference) {
    if (preference != null) {
      // The preference is saved as the enum's ordinal, so reordering the NotificationState
      // constants changes what a saved int means. commit writes synchronously, so the value is in
      // place before the service reads it.
      RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, 0).edit()
          .putInt(AppSettings.PREF_KEY_NOTIFICATIONS, preference.ordinal()).commit();
    }
    // handleIntent runs the service's intent handling on the test thread, so all its work is done
    // when this call returns.
    Robolectric.buildIntentService(UpdateIntentService.class, new Intent()).create().handleIntent();
    // This returns null when nothing was posted under id 1.
    return shadowOf(notificationManager()).getNotification(1);
  }

  private static NotificationManager notificationManager() {
    return (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
  }
}
