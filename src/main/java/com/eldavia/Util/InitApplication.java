/*
 * Holds the app-wide night-mode flag. onCreate registers this instance as the singleton and loads
 * the flag from the default shared preferences under NIGHT_MODE. setIsNightModeEnabled updates the
 * field and writes the value back.
 */
package com.eldavia.Util;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InitApplication extends Application {
  public static InitApplication singleton;

  public static final String NIGHT_MODE = "NIGHT_MODE";

  public InitApplication() {
  }

  public static InitApplication getInstance() {
    if (singleton == null) {
      singleton = new InitApplication();
    }
    return singleton;
  }

  public boolean isNightModeEnabled = false;

  public boolean isNightModeEnabled() {
    return isNightModeEnabled;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    singleton = this;
    // If the key has never been written, the flag defaults to false.
    isNightModeEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NIGHT_MODE, false);
  }

  public void setIsNightModeEnabled(boolean isNigthMode) {
    isNightModeEnabled = isNigthMode;

    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    editor.putBoolean(NIGHT_MODE, isNigthMode);
    // apply saves asynchronously, but the field is already updated, so readers see the new value
    // at once.
    editor.apply();

  }


}
