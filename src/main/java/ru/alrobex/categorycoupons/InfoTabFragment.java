/*
 * Inflates a fixed layout for the info screen; the fragment holds no state or data.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.alrobex.categorycoupons.fragments.BaseFragment;

/**
 * The info screen: what the app does.
 */
public class InfoTabFragment extends BaseFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Without a parent container the view would never be shown, so nothing is inflated.
    if (container == null) {
      return null;
    }
    // false: the fragment manager attaches the view itself; the container only supplies layout
    // parameters.
    return inflater.inflate(R.layout.info_tab, container, false);
  }

  public String getTitle(Context context) {
    return "Info";
  }
}
