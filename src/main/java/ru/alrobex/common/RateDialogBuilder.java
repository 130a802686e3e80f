/*
 * Preconfigured, non-cancelable alert dialog that asks the user to rate the app. Yes records in
 * private preferences that the app was rated, then opens the app's market page and logs the
 * outcome through Flurry. No only logs and closes the dialog. The preference names and
 * LIKES_COUNT_TO_SHOW_RATE are public for callers; SHOWS_COUNTER and the threshold are not read
 * here.
 */
package ru.alrobex.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import ru.alrobex.categorycoupons.Flurry;

public class RateDialogBuilder extends AlertDialog.Builder {
	public static final String PREFS_NAME = "RATE_ALERT_PREFS";
	public static final String PREF_KEY_ALREADY_RATED = "ALREADY_RATED";
	public static final String PREF_KEY_SHOWS_COUNTER = "SHOWS_COUNTER";
	public static final int LIKES_COUNT_TO_SHOW_RATE = 5;

	/**
	 * Kept for the click listeners, which need a context after construction.
	 */
	private Context context;
	
	public RateDialogBuilder(Context currentContext) {
		super(currentContext);
		context = currentContext;
		
		this.setTitle("Rate this app").setMessage("If your like this app, please, rate it!")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int id) {
					    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					    SharedPreferences.Editor editor = settings.edit();
					    editor.putBoolean(PREF_KEY_ALREADY_RATED, true);
					    // The rated flag is committed before launching the market, so it stays set
					    // even when no market app is found.
					    editor.commit();
					    
					    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
					    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					    try {
					    	// Throws ActivityNotFoundException when no app handles the market URI;
					    	// the catch logs that case as failed and shows a toast.
					    	context.startActivity(goToMarket);
					    	Flurry.logRateEvent(Flurry.RateState.yes);
					    } catch (ActivityNotFoundException e) {
					    	Flurry.logRateEvent(Flurry.RateState.failed);
					        Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
					    }
				    }
			   })
			   .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int id) {
					   Flurry.logRateEvent(Flurry.RateState.no);
					   // Dismisses the dialog without writing the rated flag.
					   dialog.cancel();
				   }
			   });
	}
}
