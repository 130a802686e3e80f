/*
 * Lists one store's coupons, with the store id taken from the "id" argument. Coupons come from a
 * DB cursor held by CouponsAdapter, and the store's logo, description and favourite state are
 * shown above the list. Toggling favourite writes to the DB at once. Tapping a coupon logs the
 * store name to Flurry and pushes CouponItemFragment, passing the coupon's row id and the row
 * view's colour tag.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import ru.alrobex.categorycoupons.fragments.BaseFragment;
import ru.alrobex.categorycoupons.fragments.FragmentItemsFactory;
import ru.alrobex.common.db.DB;
import ru.alrobex.common.db.Store;
import ru.alrobex.common.utils.AssetsUtils;
import ru.alrobex.common.utils.Internet;

public class CouponsListFragment extends BaseFragment {
	CouponsAdapter adapter;
	private long storeId;
	private String storeName;
	
	@Override   
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = null;

		// With no container there is nothing to inflate into, so no view is created.
		if (container == null) {
			return null;
		}
		
		storeId = getArguments().getLong("id");
		
		
		Store store = DB.getInstance().getStore(storeId);
		title = store.getName();

		// Kept for the item-click listener, which logs the store name for each coupon tap.
		this.storeName = store.getName();
		
		view = (LinearLayout) inflater.inflate(R.layout.coupons_list, container, false);
		ListView couponsList = (ListView)view.findViewById(R.id.coupons_list);
		couponsList.setOnItemClickListener(onCouponClick);
		

		Cursor allCoupons = DB.getInstance().getAllCouponsCursor(storeId);

		// The adapter holds this cursor until onDestroyView swaps it out.
		adapter = new CouponsAdapter(getActivity(), allCoupons, this);
		couponsList.setAdapter(adapter);		

		ImageView storeLogo = (ImageView) view.findViewById(R.id.store_logo);

		int logoId = AssetsUtils.getDrawableResourceId(getActivity(),store.getLogoPath());
		storeLogo.setImageResource(logoId);
		
		TextView storeDescription = (TextView) view.findViewById(R.id.text_store_description);
		storeDescription.setText(store.getDescription());

		
		ToggleButton favoriteToggle = (ToggleButton)view.findViewById(R.id.toggle_favorite);
		favoriteToggle.setChecked(store.getIsFavorite());
		favoriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
				
				DB.getInstance().setFavorite(storeId, isChecked);
			}
		});
		
		Internet.hasInternetConnection(this.getActivity());
		
		return view;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView queries the coupons again, so the list's cursor is closed with its view
		if (adapter != null) {
			adapter.changeCursor(null);
		}
	}

	private AdapterView.OnItemClickListener onCouponClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {

			Bundle arguments = new Bundle();
			arguments.putLong("id", id);
			// The row view's tag must be an Integer colour; CouponItemFragment uses it as its
			// background and treats 0 as "pick a random colour".
			arguments.putInt("color", (Integer)(view.getTag()));
			Flurry.logCouponPressed(storeName);
			push(FragmentItemsFactory.FragmentItem.COUPON_ITEM, arguments);
		}
	};	
	
	@Override
	public String getTitle(Context context) {
		return title;
	}
	
}
