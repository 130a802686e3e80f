/*
 * Exercises the main screen after a completed first launch: drawer navigation, the main tab, the
 * stores grid, favourites, a store's coupon list, the coupon screen with its votes and links,
 * preferences, info, the rate dialog and a second main activity. Screens are reached through the
 * drawer, or by pushing FragmentItem screens with an "id" argument. Each screen is checked by
 * finding the fragment in content_frame after idling the looper.
 */
package ru.alrobex.categorycoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alrobex.categorycoupons.fragments.BaseFragment;
import ru.alrobex.categorycoupons.fragments.FragmentItemsFactory.FragmentItem;
import ru.alrobex.common.RateDialogBuilder;
import ru.alrobex.common.db.DB;
import ru.alrobex.common.network.Downloader;
import ru.alrobex.furniturecoupons.MainActivity;

public class ScreensTest extends AppTestCase {
  private MainActivity main;

  @Before
  public void openMainAfterFirstLaunch() {
    // Every test starts on the main tab, with the six stores and the downloaded coupons in the
    // database.
    main = openMain(launch());
  }

  @Test
  public void drawerRowsSwitchContentAndTitle() {
    ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
    Class<?>[] screens = {MainTabFragment.class, StoresListFragment.class,
        FavoriteStoresListFragment.class, PrefTabFragment.class, InfoTabFragment.class};
    String[] titles = {"FURNITURE COUPONS", "STORES", "FAVORITE STORES", "PREFERENCES", "INFO"};
    assertEquals(5, drawer.getAdapter().getCount());
    // The home button goes to the drawer toggle, which consumes it.
    assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));  // the toggle
    // Walking from row 4 down to 0 makes every click change the screen, since the main tab is
    // showing at the start; each row pairs with the screen class and action bar title at the same
    // index.
    for (int row = 4; row >= 0; row--) {
      assertEquals(screens[row], select(row).getClass());
      assertEquals(titles[row], main.getSupportActionBar().getTitle());
    }
  }

  @Test
  public void mainTabCouponOpensCouponScreenInRowColourAndPopularStoreOpensItsList() {
    ListView coupons = (ListView) view(R.id.last_coupons_list);
    assertEquals(7, coupons.getAdapter().getCount());  // every coupon but the expired 1003
    assertEquals("POPULAR STORES", ((TextView) view(R.id.simple_header_title)).getText());
    // Row 0's id is read from the adapter before the click, so the pushed coupon can be matched
    // against it.
    long couponId = coupons.getAdapter().getItemId(0);
    View row = click(coupons, 0);
    Fragment coupon = content(main);
    assertTrue(coupon instanceof CouponItemFragment);
    assertEquals(couponId, coupon.getArguments().getLong("id"));
    // The row's background colour equals its Integer tag and the coupon screen's background, so
    // the tag carries the colour across.
    int colour = ((ColorDrawable) row.getBackground()).getColor();
    assertEquals((Integer) colour, row.getTag());
    assertEquals(colour, ((ColorDrawable) coupon.getView().getBackground()).getColor());

    // Back pops the coupon screen and returns to the main tab.
    main.onBackPressed();
    // The horizontal list's first child holds the three popular store cells in popular order, so
    // child 1 is store 203.
    ViewGroup popular = (ViewGroup) ((HorizontalListView) view(R.id.popular_stores)).getChildAt(0);
    assertEquals(3, popular.getChildCount());
    popular.getChildAt(1).performClick();
    assertStoreList(203);
  }

  @Test
  public void storesTabGridOpensTheStoresCouponsList() {
    select(1);
    GridView grid = (GridView) view(R.id.storesGrid);
    // Four columns and six stores; the id of cell 3 drives both checks below.
    assertEquals(4, grid.getNumColumns());
    assertEquals(6, grid.getAdapter().getCount());
    long storeId = grid.getAdapter().getItemId(3);
    View cell = click(grid, 3);
    // The clicked cell shows the store's name as stored in DB.
    assertEquals(DB.getInstance().getStore(storeId).getName(),
        ((TextView) cell.findViewById(R.id.store_name)).getText());
    assertStoreList(storeId);
  }

  @Test
  public void favouriteStoresTabListsOnlyFavourites() {
    select(2);
    // No store is a favourite after the first launch.
    assertEquals(0, ((GridView) view(R.id.storesGrid)).getAdapter().getCount());
    DB.getInstance().setFavorite(205L, true);
    // Selecting the row again rebuilds the grid over a fresh favourites cursor, which now holds
    // store 205.
    select(2);
    ListAdapter favourites = ((GridView) view(R.id.storesGrid)).getAdapter();
    assertEquals(1, favourites.getCount());
    assertEquals(205, favourites.getItemId(0));
  }

  @Test
  public void storeCouponsListShowsUnexpiredByExpiryAndKeepsTheFavouriteToggle() {
    openStore(201);
    assertEquals(R.drawable.logo_oakwood,
        shadowOf(((ImageView) view(R.id.store_logo)).getDrawable()).getCreatedFromResId());
    assertEquals("Solid wood tables, chairs and cabinets.",
        ((TextView) view(R.id.text_store_description)).getText().toString());
    ListView coupons = (ListView) view(R.id.coupons_list);
    assertEquals(2, coupons.getAdapter().getCount());  // 1003 has expired
    assertEquals(1002, coupons.getAdapter().getItemId(0));  // expires before 1001
    assertEquals(1001, coupons.getAdapter().getItemId(1));

    ToggleButton favourite = (ToggleButton) view(R.id.toggle_favorite);
    assertFalse(favourite.isChecked());
    // Toggling writes the favourite flag to DB at once; reopening the list reads it back.
    favourite.performClick();
    assertTrue(DB.getInstance().getStore(201).getIsFavorite());
    openStore(201);
    assertTrue(((ToggleButton) view(R.id.toggle_favorite)).isChecked());

    // Clicking the second row, coupon 1001, passes the row's colour tag as the int "color"
    // argument.
    View row = click((ListView) view(R.id.coupons_list), 1);
    Fragment coupon = content(main);
    assertEquals(1001, coupon.getArguments().getLong("id"));
    assertEquals(row.getTag(), coupon.getArguments().getInt("color"));
  }

  @Test
  public void couponScreenShowsTheCodeAndSendsVotes() throws Exception {
    openCoupon(1001);
    assertEquals("15% off dining tables", text(R.id.title));
    assertEquals("Any solid oak dining table.", text(R.id.descr));
    assertEquals("01/01/2100", text(R.id.expired_date));
    assertEquals("OAK15", text(R.id.code));
    assertEquals("tables, chairs, cabinets, wood", text(R.id.keywords));

    // Counts are shown with a leading space, as in " 5".
    Button good = (Button) view(R.id.btn_good_count);
    Button bad = (Button) view(R.id.btn_bad_count);
    assertEquals(" 5", good.getText().toString());
    // One good click and one bad click each raise their own count by one, and then neither button
    // takes clicks.
    good.performClick();
    bad.performClick();
    assertEquals(" 6", good.getText().toString());
    assertEquals(" 2", bad.getText().toString());
    assertFalse(good.isClickable() || bad.isClickable());
    // The local count is stored at once; the server receives the votes later.
    assertEquals(6, DB.getInstance().getCoupon(1001).getGood());
    String counts = "<id>1001</id><good_count>6</good_count><bad_count>2</bad_count>";
    String voting = "http://coupons.example/allCoupons/getVoting.php?category_id=11&max_coupon_id=1001";
    // Voter sends on its own threads, so the server is polled up to 100 times, 50 ms apart, about
    // five seconds in all, until the voting answer for category 11 shows 6 good and 2 bad.
    for (int i = 0; i < 100 && !Downloader.getFileFromUrl(voting).contains(counts); i++) {
      Thread.sleep(50);
    }
    assertTrue(Downloader.getFileFromUrl(voting).contains(counts));

    // The show-all button leads to the coupon's store list.
    view(R.id.button_show_all_coupons).performClick();
    assertStoreList(201);
  }

  @Test
  public void couponScreenLinkOpensPrintableLinkElseTheLink() {
    openCoupon(1002);
    // Coupon 1002 has a printable link, so the code field shows a prompt and a click opens the
    // printable page.
    assertEquals(main.getString(R.string.show_url_prompt), text(R.id.code));
    view(R.id.code).performClick();
    assertEquals("http://oakwood.example/print/1002",
        shadowOf(main).getNextStartedActivity().getDataString());

    openCoupon(1005);  // no printable link
    view(R.id.code).performClick();
    // Without a printable link, the plain link opens through an ACTION_VIEW intent.
    Intent browser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://sofastreet.example/clearance", browser.getDataString());
  }

  @Test
  public void preferencesTabShowsAndSavesTheNotificationChoice() {
    select(3);
    RadioGroup group = (RadioGroup) view(R.id.radio_group_notif_prefs);
    // All notifications is the default choice.
    assertEquals(R.id.radio_natif_all, group.getCheckedRadioButtonId());
    group.check(R.id.radio_natif_fav);
    // Checking a radio button saves the NotificationState ordinal at once.
    SharedPreferences prefs = main.getSharedPreferences(AppSettings.PREFS_NAME, 0);
    assertEquals(AppSettings.NotificationState.ENABLE_FAVORITE.ordinal(),
        prefs.getInt(AppSettings.PREF_KEY_NOTIFICATIONS, -1));
    // Switching away and back rebuilds the tab, which reloads the saved choice.
    select(0);
    select(3);
    assertEquals(R.id.radio_natif_fav,
        ((RadioGroup) view(R.id.radio_group_notif_prefs)).getCheckedRadioButtonId());
  }

  @Test
  public void infoTabShowsTheInfoText() {
    select(4);
    // The info layout's root view is the TextView itself.
    assertEquals(main.getString(R.string.info_text), ((TextView) content(main).getView()).getText());
  }

  @Test
  public void fourthLaunchAsksForRatingAndYesOpensTheMarket() {
    rateLaunch();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The positive button marks the app as rated and opens the market page for the app's package.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(RateDialogBuilder.PREFS_NAME, 0)
        .getBoolean(RateDialogBuilder.PREF_KEY_ALREADY_RATED, false));
    assertEquals("market://details?id=ru.alrobex.furniturecoupons",
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
  }

  @Test
  public void rateDialogToastsWithoutAMarketAndNoCloses() {
    // With activity checks on, starting an intent that no activity resolves fails, so the market
    // choice ends in a toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    rateLaunch();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());

    // A second main activity shows the dialog again; its negative button closes it.
    main = openMain(null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void destroyingASecondMainScreenKeepsTheDatabaseOpenForTheFirst() {
    Robolectric.buildActivity(MainActivity.class).setup().destroy();  // opened from the notification
    // The first activity can still read the database and switch screens.
    assertEquals(6, DB.getInstance().getAllStores().size());
    assertTrue(select(1) instanceof StoresListFragment);
  }

  /** Launches for the fourth time; MainActivity then shows the rate dialog. */
  private void rateLaunch() {
    // commit writes synchronously, so the splash reads 3 and this launch counts as the fourth.
    RuntimeEnvironment.getApplication().getSharedPreferences(BaseSplashActivity.PREFS_NAME, 0).edit()
        .putInt(BaseSplashActivity.PREF_KEY_SHOWS_COUNTER, 3).commit();
    main = openMain(launch());
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  private Fragment select(int row) {
    ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
    // Clicks the drawer row through its shadow; content then idles so the new screen is committed.
    shadowOf(drawer).performItemClick(row);
    return content(main);
  }

  /**
   * Pushes onto whatever screen is showing, which must be a BaseFragment.
   */
  private void push(FragmentItem item, long id) {
    Bundle arguments = new Bundle();
    arguments.putLong("id", id);
    ((BaseFragment) content(main)).push(item, arguments);
  }

  private void openStore(long storeId) {
    push(FragmentItem.COUPONS_LIST, storeId);
    assertStoreList(storeId);
  }

  private void openCoupon(long couponId) {
    push(FragmentItem.COUPON_ITEM, couponId);
    assertTrue(content(main) instanceof CouponItemFragment);
  }

  private void assertStoreList(long storeId) {
    Fragment list = content(main);
    assertTrue(list instanceof CouponsListFragment);
    assertEquals(storeId, list.getArguments().getLong("id"));
    // A store list's title is the store's name in capitals.
    assertEquals(DB.getInstance().getStore(storeId).getName().toUpperCase(),
        main.getSupportActionBar().getTitle());
  }

  private static View click(AbsListView list, int position) {
    // The row is built through getView with no recycled view, so the caller gets a bound row with
    // its colour and tag; the click then uses the adapter's id.
    View item = list.getAdapter().getView(position, null, list);
    list.performItemClick(item, position, list.getAdapter().getItemId(position));
    return item;
  }

  private View view(int id) {
    // Looks the id up in the current screen after idling, so it follows navigation.
    return content(main).getView().findViewById(id);
  }

  private String text(int id) {
    return ((TextView) view(id)).getText().toString();
  }
}
