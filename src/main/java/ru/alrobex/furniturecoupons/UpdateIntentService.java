/*
 * Furniture-app update service that passes its name to UpdateIntent and sets mainClass to
 * MainActivity.
 */
package ru.alrobex.furniturecoupons;

import ru.alrobex.categorycoupons.update.UpdateIntent;

public class UpdateIntentService extends UpdateIntent {

	public UpdateIntentService() {
		super("UpdateIntentService");

		mainClass = MainActivity.class;
	}
}
