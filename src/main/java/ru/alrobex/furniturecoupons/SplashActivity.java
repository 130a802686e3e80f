/*
 * Sets up the furniture app's splash screen on top of BaseSplashActivity: after the base onCreate,
 * it sets static AppSettings values and fills the inherited next-activity and update-service class
 * fields.
 */
package ru.alrobex.furniturecoupons;

import android.os.Bundle;

import ru.alrobex.categorycoupons.AppSettings;
import ru.alrobex.categorycoupons.BaseSplashActivity;

/**
 * СПЛЕШ, закрытие заставки, запуск следующих активити
 */
public class SplashActivity extends BaseSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppSettings.categoryId = 11;
		AppSettings.storesXmlFilename = "furniture.xml";

		// после сплеша отображаем список магазинов
		nextActivity = MainActivity.class;

		updateService = UpdateIntentService.class;
		
	}
}
