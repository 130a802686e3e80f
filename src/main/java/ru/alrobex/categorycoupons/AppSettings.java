/*
 * Static, mutable settings shared across screens: the category id used in request URLs, the
 * rate-dialog flag set by the splash screen, and the mapping of stored notification states.
 */
package ru.alrobex.categorycoupons;

public class AppSettings {
	public static int categoryId = 0;

    // name of the stores xml file in the assets dir
    public static String storesXmlFilename;
    
	public static boolean repopulateDB = false; 

    public static boolean showRateDialog = false;

    public static final String PREF_KEY_NOTIFICATIONS = "NOTIF_KEY";
	
    // Flurry API key
    public static String flurryId = "a";
    
    public static int pagesVisited = 0;

    public static enum NotificationState {
        ENABLE, ENABLE_FAVORITE, DISABLE;
        /**
         * Maps an ordinal back to its constant (0 ENABLE, 1 ENABLE_FAVORITE, 2 DISABLE); any other
         * value throws ArrayIndexOutOfBoundsException.
         */
        public static NotificationState fromInteger(int x) {
            return values()[x];
        }
    }

    public static String PREFS_NAME="MAIN_PREFS";

}
