/*
 * Checks that choosing a language in LanguageActivity stores it through LocaleHelper and
 * relaunches SplashActivity in a cleared task, and that a later screen reads the stored language
 * into its configuration.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.eldavia.Util.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theChosenLanguageIsStoredAndTheAppStartsAgainInIt() {
        // French is stored first, so tapping English at row 0 is a real change that should be
        // saved as "en".
        LocaleHelper.setLocale(app, "fr");
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView languages = activity.findViewById(com.dageek.eldavia_android.R.id.languageList);
        assertEquals("English", languages.getAdapter().getItem(0));

        languages.performItemClick(languages.getChildAt(0), 0, 0);

        assertEquals("en", LocaleHelper.getLanguage(app));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masking checks only that CLEAR_TASK is set, whatever other flags the restart carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // the screens that attach through LocaleHelper come back in the stored language
        LocaleHelper.setLocale(app, "fr");
        // "fr" is stored again before building, so the asserted locale must come from the stored
        // value.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("fr", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
