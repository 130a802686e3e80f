/*
 * Maps each FragmentItem value to a new instance of its screen fragment. BaseFragment.push calls
 * create and catches the checked UnsupportedFragmentException that the default branch throws.
 */
package ru.alrobex.categorycoupons.fragments;

import android.os.Bundle;

import ru.alrobex.categorycoupons.CouponItemFragment;
import ru.alrobex.categorycoupons.CouponsListFragment;
import ru.alrobex.categorycoupons.FavoriteStoresListFragment;
import ru.alrobex.categorycoupons.InfoTabFragment;
import ru.alrobex.categorycoupons.MainTabFragment;
import ru.alrobex.categorycoupons.PrefTabFragment;
import ru.alrobex.categorycoupons.StoresListFragment;

public class FragmentItemsFactory {
    public static class UnsupportedFragmentException extends Exception {
        private static final long serialVersionUID = 1L;

        public UnsupportedFragmentException () {}

        public UnsupportedFragmentException (String message) {
                super (message);
        }
    }

	/**
	 * Names one screen; push also uses name() as the transaction tag and back stack name.
	 */
	public static enum FragmentItem {
		MAIN_ITEM, 
		STORES_LIST, 
		FAVORITE_STORES_LIST, 
		COUPONS_LIST, 
		COUPON_ITEM, 
		INFO_ITEM, 
		PREF_ITEM;
	}

	public static BaseFragment create(FragmentItem tag) throws UnsupportedFragmentException {
		BaseFragment result = null;
		
		switch (tag) {
		case MAIN_ITEM:
			result = new MainTabFragment();
			break;
		case STORES_LIST:
			result = new StoresListFragment();
			break;
		case FAVORITE_STORES_LIST:
			result = new FavoriteStoresListFragment();
			break;
		case COUPONS_LIST:
			result = new CouponsListFragment();
			
			// COUPONS_LIST is the only item returned with a non-null, empty argument Bundle, so
			// push copies its empty contents into the caller's arguments.
			Bundle args = new Bundle();
			result.setArguments(args);
			break;
		case COUPON_ITEM:
			result = new CouponItemFragment();
			break;
		case INFO_ITEM:
			result = new InfoTabFragment();
			break;
		case PREF_ITEM:
			result = new PrefTabFragment();
			break;
		// Not reached by the seven current values; a null tag fails at the switch with a
		// NullPointerException instead of reaching this branch.
		default:
			throw new UnsupportedFragmentException();
		}
		
		return result;
	}
}
