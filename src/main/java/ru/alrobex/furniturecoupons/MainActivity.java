package ru.alrobex.furniturecoupons;

import ru.alrobex.categorycoupons.MainCategoryActivity;

/**
 * Главная активити, открывается после заставки.
 */
public class MainActivity extends MainCategoryActivity {

}
