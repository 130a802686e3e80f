/*
 * Shared base for the app's screen fragments, each of which supplies its own title. The title is
 * read when the fragment attaches and applied to the host activity once that activity is created.
 * push builds the next fragment from FragmentItemsFactory, merges its arguments and swaps it into
 * the content frame on the back stack, and pop undoes the latest such step. An interstitial ad is
 * requested in onCreate and may be shown in place of a navigation step, based on a static visit
 * counter in AppSettings that all fragments share.
 */
package ru.alrobex.categorycoupons.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import ru.alrobex.categorycoupons.AppSettings;
import ru.alrobex.categorycoupons.R;

public abstract class BaseFragment extends Fragment implements AdListener  {

	protected String title = "";
	/**
	 * Created and loaded in onCreate; push and showInterstitial dereference it, so they must run
	 * after onCreate.
	 */
	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    String interstitialId = getActivity().getString(R.string.adUnitIntersId);
        interstitial = new InterstitialAd(getActivity(), interstitialId);
        AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice("7985DB6D1C4CE6AADC9B5B7ECE09FCF2");
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
		// onAttach runs before onCreate and onActivityCreated, so title is filled in by the time
		// onActivityCreated applies it.
		title = getTitle(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		if (activity != null) {
			activity.setTitle(title);
		}
	}
	
	public abstract String getTitle(Context context);

	public void push(FragmentItemsFactory.FragmentItem nextItem, Bundle arguments) {
		try {
			// The counter goes up on every call, before the check and even when the ad is not
			// ready or the factory throws; with a ready ad, going from 5 to 6 gives 6%3 == 0 and
			// shows the ad.
			AppSettings.pagesVisited++;
			// every third page shows the interstitial instead of navigating
			if (interstitial.isReady() && AppSettings.pagesVisited%3 == 0) {
			    interstitial.show();
			}
			else {
				BaseFragment nextFragment = FragmentItemsFactory.create(nextItem);
				
				if (arguments == null)
					arguments = new Bundle();
				
				// Arguments preset by the factory are copied over the caller's, so on a duplicate
				// key the factory's value wins.
				if (nextFragment.getArguments() != null)
					arguments.putAll(nextFragment.getArguments());
				nextFragment.setArguments(arguments);
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// The item name serves both as the fragment tag and as the back stack entry name.
				fragmentTransaction.replace(R.id.content_frame, nextFragment, nextItem.name());
				fragmentTransaction.addToBackStack(nextItem.name());
				fragmentTransaction.commit();
			}
		}
		catch (FragmentItemsFactory.UnsupportedFragmentException ex) {
			Toast.makeText(getActivity(), "FragmentItem doesn't supported", Toast.LENGTH_LONG).show();
		}
	}

	public void pop() {
		FragmentManager fragmentManager = getFragmentManager();
		// Pops the most recent back stack entry, such as one added by push; the pop runs
		// asynchronously.
		fragmentManager.popBackStack();
	}

	@Override
	public void onDismissScreen(Ad arg0) {}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}

	@Override
	public void onLeaveApplication(Ad arg0) {}

	@Override
	public void onPresentScreen(Ad arg0) {}

	@Override
	public void onReceiveAd(Ad arg0) {
		Log.d("OK", "Received ad");
	}

	public void showInterstitial() {
		// Same condition as push, but the counter is not incremented, so the ad shows only when
		// the current count is already a multiple of three.
		if (interstitial.isReady() && AppSettings.pagesVisited%3 == 0) {
		    interstitial.show();
		}
	}
}
