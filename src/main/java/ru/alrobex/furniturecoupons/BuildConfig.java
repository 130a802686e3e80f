package ru.alrobex.furniturecoupons;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
