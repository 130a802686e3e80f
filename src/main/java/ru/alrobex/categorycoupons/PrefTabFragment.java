/*
 * Shows the notification setting as three radio buttons and writes each change straight to the
 * app's private SharedPreferences. The value is stored as a NotificationState ordinal, so
 * reordering that enum changes what saved values mean.
 */
package ru.alrobex.categorycoupons;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import ru.alrobex.categorycoupons.AppSettings.NotificationState;
import ru.alrobex.categorycoupons.fragments.BaseFragment;

public class PrefTabFragment extends BaseFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ViewGroup layout = null;
    if (container != null) {
      layout = (ViewGroup) inflater.inflate(R.layout.pref_tab, container, false);
      RadioGroup group = (RadioGroup)layout.findViewById(R.id.radio_group_notif_prefs);
      SharedPreferences settings = getActivity().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE);
      NotificationState state = NotificationState.fromInteger(
          settings.getInt(AppSettings.PREF_KEY_NOTIFICATIONS, NotificationState.ENABLE.ordinal()));
      switch (state) {
        case ENABLE:
          group.check(R.id.radio_natif_all);
          break;
        case ENABLE_FAVORITE:
          group.check(R.id.radio_natif_fav);
          break;
        case DISABLE:
          group.check(R.id.radio_natif_no);
          break;
      }
      // The listener is attached after the saved button is checked, so restoring the selection
      // does not write it back.
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          // Any checked id other than the "no" and "favourites" buttons counts as ENABLE.
          NotificationState notificationState = NotificationState.ENABLE;
          if (checkedId == R.id.radio_natif_no) {
            notificationState = NotificationState.DISABLE;
          } else if (checkedId == R.id.radio_natif_fav) {
            notificationState = NotificationState.ENABLE_FAVORITE;
          }
          SharedPreferences settings = PrefTabFragment.this.getActivity().getSharedPreferences(
              AppSettings.PREFS_NAME, Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          editor.putInt(AppSettings.PREF_KEY_NOTIFICATIONS, notificationState.ordinal());
          // commit writes synchronously on the UI thread and returns whether the write succeeded;
          // the result is ignored.
          editor.commit();
        }
      });
    }
    return layout;
  }

  public String getTitle(Context context) {
    return "Preferences";
  }
}
