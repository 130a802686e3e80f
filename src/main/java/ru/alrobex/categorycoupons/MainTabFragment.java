/*
 * Builds the home screen: a list of random coupons plus a horizontal strip of popular stores, both
 * backed by DB cursors. Tapping a coupon finds its store through the coupon's company id, logs two
 * Flurry events with the store name, and pushes the coupon screen with the coupon id and the row's
 * colour.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import ru.alrobex.categorycoupons.fragments.BaseFragment;
import ru.alrobex.categorycoupons.fragments.FragmentItemsFactory;
import ru.alrobex.common.db.DB;

public class MainTabFragment extends BaseFragment {
  private static final String SUB_HEADER_TITLE = "POPULAR STORES";
  private LastCouponsAdapter couponsAdapter;
  private PopularStoresAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Without a container no layout is inflated and no cursor is opened, and null is returned.
    ViewGroup layout = null;
    if (container != null) {
      layout = (ViewGroup) inflater.inflate(R.layout.main_tab, container, false);
      ListView couponsList = (ListView)layout.findViewById(R.id.last_coupons_list);
      Cursor coupons = DB.getInstance().getRandomCouponsCursor();
      couponsAdapter = new LastCouponsAdapter(getActivity(), coupons);
      couponsList.setAdapter(couponsAdapter);
      couponsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Log.d("allCoupons", "onclick " + id);
          Bundle arguments = new Bundle();
          arguments.putLong("id", id);
          // Assumes the adapter tags each row view with an Integer colour. A missing tag would
          // fail when it is unboxed.
          arguments.putInt("color", (Integer)view.getTag());
          long storeId = DB.getInstance().getCoupon(id).getCompanyId();
          String storeName = DB.getInstance().getStore(storeId).getName();
          Flurry.logCouponPressedFromMain(storeName);
          Flurry.logCouponPressed(storeName);
          MainTabFragment.this.push(FragmentItemsFactory.FragmentItem.COUPON_ITEM, arguments);
        }
      });
      TextView subHeader = (TextView)layout.findViewById(R.id.simple_header_title);
      subHeader.setText(SUB_HEADER_TITLE);
      Cursor popularStores = DB.getInstance().getPopularStoresCursor();
      adapter = new PopularStoresAdapter(getActivity(), popularStores,
                                         this);
      HorizontalListView listview = (HorizontalListView) layout.findViewById(R.id.popular_stores);
      listview.setAdapter(adapter);
    }
    return layout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // onCreateView queries both lists again, so their cursors are closed with the view
    if (adapter != null) {
      couponsAdapter.changeCursor(null);
      adapter.changeCursor(null);
    }
  }

  public String getTitle(Context context) {
    return context.getResources().getString(R.string.app_name);
  }
}
