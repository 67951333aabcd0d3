/*
 * Keeps a few app flags and counters under fixed keys in one private preferences file, and returns
 * a default for any key never written. Each getter pairs with a setter or updater on the same key.
 * Because every instance opens the file by the same name, values written through one instance are
 * read back through another.
 */
package com.eldavia.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "com.eldavia.InstaApplication" preferences file; every write uses apply, so it
 * is asynchronous.
 */
public class SharedPreferencesManager {

    private static final String APP_OPEN_COUNT = "_APP_OPEN_COUNT";
    private static final String DARKMODE = "_DARKMODE";
    private static final String TEMP_VERSION = "_TEMP_VERSION";
    private static final String displayedMobileAlerts = "MOBILE_ALERTS";
    private static final String keyboardSetupDone = "KEYBOARD_SETUP_DONE";
    private static final String showImageSplitHint = "HINT";

    private SharedPreferences sharedPreferences;

    public SharedPreferencesManager(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("com.eldavia.InstaApplication", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 until the first increment has been stored.
     */
    public int getAPPOPENCOUNT() {
        return sharedPreferences.getInt(APP_OPEN_COUNT, 0);
    }

    public boolean getDARKMODE() {
        return sharedPreferences.getBoolean(DARKMODE, false);
    }

    public String getDisplayedMobileAlerts() {
        return sharedPreferences.getString(displayedMobileAlerts, "");
    }

    /**
     * This flag defaults to true, while the other boolean flags here default to false.
     */
    public boolean getHint() {
        return sharedPreferences.getBoolean(showImageSplitHint, true);
    }

    public boolean getKeyboardSetupDone() {
        return sharedPreferences.getBoolean(keyboardSetupDone, false);
    }

    public int getTEMPVERSION() {
        return sharedPreferences.getInt(TEMP_VERSION, 0);
    }

    /**
     * Wraps the count at five: a stored 3 becomes 4, and a stored 4 becomes 5, which resets to 0.
     * The stored value therefore stays in 0..4 if it started there.
     */
    public void incrementAPPOPENCOUNT() {
        int count = getAPPOPENCOUNT();

        count++;
        // The check is >= rather than ==, so a stored value above the range also resets to 0.
        if (count >= 5)
            count = 0;

        sharedPreferences.edit().putInt(APP_OPEN_COUNT, count).apply();
    }

    public void putDARKMODE(boolean value) {
        sharedPreferences.edit().putBoolean(DARKMODE, value).apply();
    }

    public void putTEMPVERSION(int newValue) {
        sharedPreferences.edit().putInt(TEMP_VERSION, newValue).apply();
    }

    /**
     * Stores the string exactly as given and does no parsing. getDisplayedMobileAlerts returns ""
     * until this has been called.
     */
    public void setDisplayedMobileAlerts(String listOfAlerts) {
        sharedPreferences.edit().putString(displayedMobileAlerts, listOfAlerts).apply();
    }

    public void setHint(boolean value) {
        sharedPreferences.edit().putBoolean(showImageSplitHint, value).apply();
    }

    public void setKeyboardSetupDone(boolean value) {
        sharedPreferences.edit().putBoolean(keyboardSetupDone, value).apply();
    }
}
