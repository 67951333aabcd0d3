/*
 * Wraps one private SharedPreferences file that stores colors as ints under keys chosen by the
 * caller, applying each write asynchronously.
 */
package com.skydoves.colorpickerpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class ColorPickerSharedPreferencesManager {
  public SharedPreferences sharedPreferences;

  public ColorPickerSharedPreferencesManager(Context context) {
    sharedPreferences = context
        .getSharedPreferences("com.skydoves.colorpickerpreference", Context.MODE_PRIVATE);
  }

  public int getColor(String key, int defaultColor) {
    return sharedPreferences.getInt(key, defaultColor);
  }

  public void clearSavedData() {
    sharedPreferences.edit().clear().apply();
  }

  /**
   * Removes the color key and its alpha key in two separate apply() edits.
   */
  public void clearSavedColor(String key, String alphaKey) {
    sharedPreferences.edit().remove(key).apply();
    sharedPreferences.edit().remove(alphaKey).apply();
  }

  public void putColor(String key, int value) {
    sharedPreferences.edit().putInt(key, value).apply();
  }
}
