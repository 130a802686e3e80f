/*
 * Hosts the app's screens in one content frame, picked from a navigation drawer, and keeps the
 * action bar title in step with the drawer. A drawer tap or a startup call gives a list position
 * to selectItem, which maps it to a FragmentItemsFactory item, swaps the fragment in and checks
 * that row. getItemPosition is the reverse map and must stay consistent with selectItem. onResume
 * can jump to the stores list when the launching intent carries new coupon keys. The shared DB
 * singleton and the Flurry session follow the activity lifecycle.
 */
package ru.alrobex.categorycoupons;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.List;

import ru.alrobex.categorycoupons.fragments.BaseFragment;
import ru.alrobex.categorycoupons.fragments.FragmentItemsFactory;
import ru.alrobex.categorycoupons.update.UpdateIntent;
import ru.alrobex.common.RateDialogBuilder;
import ru.alrobex.common.db.DB;

public class MainCategoryActivity extends ActionBarActivity {
  private DrawerLayout mDrawerLayout;
  private ListView mDrawerList;
  private ActionBarDrawerToggle mDrawerToggle;
  private String mDrawerTitle;
  private String mTitle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The DB singleton is opened before any fragment can query it. onDestroy releases it again,
    // and it closes when no other user is left.
    DB.getInstance().init(this);
    setContentView(R.layout.main_activity);

    // The drawer title stays fixed at the activity title from creation, while mTitle later follows
    // whatever setTitle receives.
    mTitle = mDrawerTitle = (String) getTitle();
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    mDrawerList = (ListView) findViewById(R.id.left_drawer);
    DrawerListAdapter adapter = new DrawerListAdapter(this, R.layout.drawer_list_item);
    mDrawerList.setAdapter(adapter);
    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setIcon(android.R.color.transparent);
    // The anonymous toggle shows the drawer title while the drawer is open and the current screen
    // title when it closes. Each switch also invalidates the options menu, so it is rebuilt for
    // the new state.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
    R.drawable.menu_button, R.string.drawer_open, R.string.drawer_close) {
      public void onDrawerClosed(View view) {
        getSupportActionBar().setTitle(mTitle.toUpperCase());
        supportInvalidateOptionsMenu();
      }
      public void onDrawerOpened(View drawerView) {
        getSupportActionBar().setTitle(mDrawerTitle.toUpperCase());
        supportInvalidateOptionsMenu();
      }
    };
    mDrawerLayout.setDrawerListener(mDrawerToggle);
    // After recreation the fragment manager restores the shown fragment itself, so the first
    // screen is only added on a fresh start.
    if (savedInstanceState == null) {
      try {
        selectItem(0);
      } catch (FragmentItemsFactory.UnsupportedFragmentException e) {
        Log.e("AllCoupons", "UnsupportedFragmentException", e);
      }
    }
    if (AppSettings.showRateDialog) {
      RateDialogBuilder rateDialogBuilder = new RateDialogBuilder(this);
      rateDialogBuilder.show();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // This start is paired with onEndSession in onStop, so each visible period of the activity
    // makes one session.
    FlurryAgent.onStartSession(this, AppSettings.flurryId);
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  /**
   * Runs on every resume, not just the first one. The extras are never removed from the intent, so
   * a later resume with the same intent switches to the stores list again.
   */
  public void onResume() {
    super.onResume();
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      List<String> newCoupons = extras.getStringArrayList(UpdateIntent.NEW_COUPONS_KEYS);
      // An empty or missing list changes nothing. Any non-empty list opens the stores list, and
      // the ids are only logged.
      if (newCoupons != null && newCoupons.size() > 0) {
        try {
          for (String storeId : newCoupons) {
            Log.d("couponService", "Updated store id: " + storeId);
          }
          selectItem(getItemPosition(FragmentItemsFactory.FragmentItem.STORES_LIST));
        } catch (FragmentItemsFactory.UnsupportedFragmentException e) {
          Log.e("AllCoupons", "UnsupportedFragmentException", e);
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    // The DB is released before super.onDestroy, so fragments must not query it after this point.
    DB.getInstance().close();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle consumes taps on the home button, which open or close the drawer, before other
    // menu handling runs.
    if (mDrawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The inverse of selectItem's switch. For example, STORES_LIST gives 1, and selectItem(1) gives
   * STORES_LIST again. Any other item gives -1, which makes selectItem throw
   * UnsupportedFragmentException.
   */
  private int getItemPosition(FragmentItemsFactory.FragmentItem item) {
    int result;
    switch (item) {
      case MAIN_ITEM :
        result = 0;
        break;
      case STORES_LIST :
        result = 1;
        break;
      case FAVORITE_STORES_LIST :
        result = 2;
        break;
      case INFO_ITEM:
        result = 4;
        break;
      case PREF_ITEM:
        result = 3;
        break;
      default :
        result = -1;
    }
    return result;
  }

  /**
   * Position is a row in the drawer list, from 0 to 4. Anything else throws before any fragment
   * changes. The replace is not added to the back stack, so Back does not return to the previous
   * drawer screen.
   */
  private void selectItem(int position) throws FragmentItemsFactory.UnsupportedFragmentException {
    FragmentItemsFactory.FragmentItem nextItem;

    switch (position) {
      case 0:
        nextItem = FragmentItemsFactory.FragmentItem.MAIN_ITEM;
        break;
      case 1:
        nextItem = FragmentItemsFactory.FragmentItem.STORES_LIST;
        break;
      case 2:
        nextItem = FragmentItemsFactory.FragmentItem.FAVORITE_STORES_LIST;
        break;
      case 3:
        nextItem = FragmentItemsFactory.FragmentItem.PREF_ITEM;
        break;
      case 4:
        nextItem = FragmentItemsFactory.FragmentItem.INFO_ITEM;
        break;
      default :
        throw new FragmentItemsFactory.UnsupportedFragmentException();
    }
    final BaseFragment nextFragment = FragmentItemsFactory.create(nextItem);
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction().replace(R.id.content_frame, nextFragment).commit();
    mDrawerList.setItemChecked(position, true);
    mDrawerLayout.closeDrawer(mDrawerList);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Brings the drawer indicator in line with the drawer's restored open or closed state once
    // creation has finished.
    mDrawerToggle.syncState();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  /**
   * Stores the title so onDrawerClosed can show it again, and shows it uppercased. A null title
   * throws.
   */
  public void setTitle(CharSequence newTitle) {
    mTitle = newTitle.toString();
    getSupportActionBar().setTitle(mTitle.toUpperCase());
  }

  private class DrawerItemClickListener implements ListView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
        selectItem(position);
      } catch (FragmentItemsFactory.UnsupportedFragmentException e) {
        Log.e("AllCoupons", "UnsupportedFragmentException", e);
      }
    }
  }
}
