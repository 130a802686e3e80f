/*
 * Shows one coupon, whose id comes from the "id" argument, on a background colour taken from the
 * "color" argument or chosen at random. It reads the coupon and its store from the DB and shows
 * the logo, texts and either the code or a link prompt. A button pushes that store's coupon list.
 * The two vote buttons send a vote through Voter, raise the coupon's count, save both counts to
 * the DB and then stop responding.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.alrobex.categorycoupons.fragments.BaseFragment;
import ru.alrobex.categorycoupons.fragments.FragmentItemsFactory;
import ru.alrobex.common.db.Coupon;
import ru.alrobex.common.db.DB;
import ru.alrobex.common.db.Store;
import ru.alrobex.common.utils.AssetsUtils;

public class CouponItemFragment extends BaseFragment {
	private long couponId;
	Coupon coupon = null;
	private long storeId;
	
	@Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = null;

		// With no container there is nothing to inflate into, so no view is created.
		if (container == null) {
			return null;
		}
		
		couponId = getArguments().getLong("id");
		int color = getArguments().getInt("color");
		
		// getInt returns 0 when no colour was passed, and 0 is taken to mean that a random colour
		// should be chosen.
		if(color==0){
			color = ColorsHelper.getRandomColor(getActivity());
		}
		
		coupon = DB.getInstance().getCoupon(couponId);
		
        view = (ViewGroup) inflater.inflate(R.layout.coupon_item, container, false);
        
        // Kept in a field because the back-to-store listener reads it later, when it is clicked.
        storeId = coupon.getCompanyId();
        Store store = DB.getInstance().getStore(storeId);
        ImageView storeLogo = (ImageView) view.findViewById(R.id.store_logo);

		int logoId = AssetsUtils.getDrawableResourceId(getActivity(),store.getLogoPath());
		storeLogo.setImageResource(logoId);
		
		//Link back to store (all store coupons list)
		Button backToStore = (Button) view.findViewById(R.id.button_show_all_coupons);
		backToStore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Bundle arguments = new Bundle();
				arguments.putLong("id", storeId);
				push(FragmentItemsFactory.FragmentItem.COUPONS_LIST,  arguments);
			}
		});
		
		// Stored in the BaseFragment title field, which getTitle returns.
		this.title = store.getName()+" COUPON";
		
        view.setBackgroundColor(color);
        
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(coupon.getTitle());
		
		TextView description = (TextView)view.findViewById(R.id.descr);
		description.setText(coupon.getDescription());
	
		TextView expiredDate = (TextView)view.findViewById(R.id.expired_date);
		expiredDate.setText(coupon.getDate());
		
		TextView code = (TextView)view.findViewById(R.id.code);
		
		// Type 0 shows the code text; every other type shows a prompt whose tap opens a link in
		// the browser.
		if(coupon.getType()==0){
			code.setText(coupon.getCode());	
		}else{
			code.setText(R.string.show_url_prompt);
			code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String url = coupon.getPrintableLink();
					// An empty printable link falls back to the coupon's plain link.
					if(url.length()==0){
						url = coupon.getLink();
					}			  
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
	                        Uri.parse(url));
					getActivity().startActivity(browserIntent); 
				}});
		}
		
		 
        Button goodButton = (Button) view.findViewById(R.id.btn_good_count);
        goodButton.setText(coupon.getGoodCountFormatted());

		goodButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View view) {
					Voter voter = Voter.getInstance();
					voter.vote(couponId);
					// The local coupon's count is raised first so that both the DB update and the
					// button label use the new value.
					coupon.increaseGoodCount();
					DB.getInstance().updateCoupon(couponId, coupon.getGood(), coupon.getBad());
					Button curBtn = (Button)view;
			        curBtn.setText(coupon.getGoodCountFormatted());
			        // Stops further taps on this button while this view exists.
			        curBtn.setClickable(false);
				}	
		});	
		
        Button badButton = (Button) view.findViewById(R.id.btn_bad_count);
        badButton.setText(coupon.getBadCountFormatted());

		badButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {				
				Voter voter = Voter.getInstance();
				voter.downVote(couponId);
				coupon.increaseBadCount();
				DB.getInstance().updateCoupon(couponId, coupon.getGood(), coupon.getBad());
				Button curBtn = (Button)view;
		        curBtn.setText(coupon.getBadCountFormatted());
		        curBtn.setClickable(false);
			}	
		});
		
		TextView keywords = (TextView)view.findViewById(R.id.keywords);
		keywords.setText(store.getKeywords());

        return view;
    }
	
	@Override
	public String getTitle(Context context) {
		return title;
	}
	
}
