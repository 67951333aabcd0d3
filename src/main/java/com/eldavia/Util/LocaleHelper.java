package com.eldavia.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app language chosen in LanguageActivity. onAttach wraps a base context so that its resources
 * use the stored language, or the given default when none was chosen yet.
 */
public class LocaleHelper {

    private static final String PREFS = "com.eldavia.locale";
    private static final String SELECTED_LANGUAGE = "_SELECTED_LANGUAGE";

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return wrap(context, getLanguage(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        return getLanguage(context, Locale.getDefault().getLanguage());
    }

    /**
     * Stores the language and returns the context wrapped in it; screens show it once they are
     * recreated.
     */
    public static Context setLocale(Context context, String language) {
        prefs(context).edit().putString(SELECTED_LANGUAGE, language).apply();
        return wrap(context, language);
    }

    private static String getLanguage(Context context, String defaultLanguage) {
        return prefs(context).getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context wrap(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
