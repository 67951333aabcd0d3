/*
 * Keeps one user's profile fields in the private "com.eldavia.profile" preferences file. Each
 * field has a getter with a fixed default and a put that uses apply(). The logged-in state comes
 * from the stored user name. clearSavedData empties three local database tables and then this
 * file, on a background thread.
 */
package com.eldavia.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.eldavia.Database.AppDataBase;
import com.eldavia.InstaApplication;

/**
 * Profile fields for one user, kept in the private "com.eldavia.profile" preferences file;
 * every put uses apply(), so writes reach memory at once and disk later.
 */
public class ProfileSharedPreferencesManager {

    public SharedPreferences sharedPreferences;
    public Context context;
    /**
     * Each of these keys starts with an underscore, and each one is shared by a getter and its
     * matching put.
     */
    public static final String NAME = "_NAME";
    public static final String USER_NAME = "_USER_NAME";
    public static final String TOKEN = "_TOKEN";
    public static final String IS_PRO = "_IS_PRO";
    public static final String CREDITS = "_CREDITS";
    public static final String USER_LOCATION = "_USER_LOCATION";
    public static final String PROFILE_DP = "_PROFILE_DP";
    public static final String TAPHERE_TOOLTIP = "_TAPHERE_TOOLTIP";

    public ProfileSharedPreferencesManager( Context context) {
        this.context = context;
        sharedPreferences = this.context
                .getSharedPreferences("com.eldavia.profile", Context.MODE_PRIVATE);
    }

    public String getNAME() {
        return sharedPreferences.getString(NAME, null);
    }

    public void putName(String name) {
        sharedPreferences.edit().putString(NAME, name).apply();
    }

    public String getUserName() {
        return sharedPreferences.getString(USER_NAME, null);
    }

    public void putUserName(String name) {
        // Passing null removes the key, because SharedPreferences treats a null string like
        // remove; isLoggedIn then returns false.
        sharedPreferences.edit().putString(USER_NAME, name).apply();
    }

    public String getTOKEN() {
        return sharedPreferences.getString(TOKEN, "");
    }

    public void putToken(String token) {
        sharedPreferences.edit().putString(TOKEN, token).apply();
    }

    public Boolean getISPRO() {
        return sharedPreferences.getBoolean(IS_PRO, false);
    }

    public void putISPRO(Boolean IS_PRO) {
        // The parameter has the same name as the static key constant, so this.IS_PRO picks the key
        // and the bare name is the value; the puts below follow the same pattern.
        sharedPreferences.edit().putBoolean(this.IS_PRO, IS_PRO).apply();
    }

    public int getCREDITS() {
        return sharedPreferences.getInt(CREDITS, 0);
    }

    public void putCREDITS(int CREDITS) {
        sharedPreferences.edit().putInt(this.CREDITS, CREDITS).apply();
    }

    public String getUserLocation() {
        return sharedPreferences.getString(USER_LOCATION, "");
    }

    public void putLocation(String USER_LOCATION) {
        sharedPreferences.edit().putString(this.USER_LOCATION, USER_LOCATION).apply();
    }

    public String getProfileDp() {
        return sharedPreferences.getString(PROFILE_DP, null);
    }

    public void putProfileDp(String PROFILE_DP) {
        sharedPreferences.edit().putString(this.PROFILE_DP, PROFILE_DP).apply();
    }

    public Boolean getTaphereTooltip() {
        return sharedPreferences.getBoolean(TAPHERE_TOOLTIP, false);
    }

    public void putTaphereTooltip(Boolean TAPHERE_TOOLTIP) {
        sharedPreferences.edit().putBoolean(this.TAPHERE_TOOLTIP, TAPHERE_TOOLTIP).apply();
    }

    public boolean isLoggedIn(){
        // Only the user name is checked here, not the token.
        return getUserName() != null;
    }

    public void clearSavedData() {
        // Runs on AsyncTask's shared background executor, so this method returns at once; until
        // the task finishes, the getters and isLoggedIn still see the old values.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The application object must be an InstaApplication, or the cast throws
                // ClassCastException inside the task.
                AppDataBase appDataBase  = ((InstaApplication) context.getApplicationContext()).getAppDataBase();
                appDataBase.taphereProfileDao().deleteAllTaphereProfile();
                appDataBase.taphereSocialLinksDao().deleteAllTaphereSocialLinks();
                appDataBase.taphereLinkDao().deleteAllTaphereLinks();

                // The preferences are cleared only after all three tables are emptied, so the user
                // name, and with it the logged-in state, is removed last.
                sharedPreferences.edit().clear().apply();
            }
        });
    }
}
