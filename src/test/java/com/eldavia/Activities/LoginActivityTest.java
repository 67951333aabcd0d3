/*
 * Runs LoginActivity against TestBackend through the WebView sign-in. The Login button loads the
 * sign-in page, and TestBackend.submitSignIn posts a form on it and passes the resulting redirect
 * to the WebView. The tests check three outcomes: a good code saves the profile and opens the
 * screen named by NEXT_CLASS; a code the server refuses shows a toast and keeps the login view;
 * and a denied request keeps the user signed out, after which skipping returns RESULT_CANCELED.
 * Each test starts the backend first, because the activity reaches it from setup onward.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.hashtags.HashtagsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Opens the sign-in page that the Login button loads, as the user would, and hands its redirect to the WebView. */
    private static void signIn(LoginActivity activity, String form) throws Exception {
        activity.loginButton.performClick();
        // Up to 3 seconds of main-looper time is run, so the page load that the button starts can
        // finish before the form is submitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WebView webView = activity.findViewById(R.id.webView);
        TestBackend.submitSignIn(webView, form);
    }

    @Test
    public void aCodeRedirectSavesTheProfileAndOpensTheNextScreen() throws Exception {
        TestBackend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("NEXT_CLASS", MainActivity.class.getCanonicalName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // The form suffix picks the account that the backend signs in.
        signIn(activity, "&username=demo");

        ProfileSharedPreferencesManager profile = new ProfileSharedPreferencesManager(activity);
        // The profile arrives asynchronously, so the test waits for the activity to finish before
        // reading what was saved.
        TestBackend.await(activity::isFinishing);
        assertEquals("demo", profile.getUserName());
        assertEquals("demo-token", profile.getTOKEN());
        assertEquals("Demo User", profile.getNAME());
        // Only the path suffix is checked, because the picture URL starts with the test server's
        // address.
        assertTrue(profile.getProfileDp().endsWith("media/dp.png"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeTheServerRefusesIsToldAsAFailedSignIn() {
        TestBackend.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The redirect is handed straight to the WebViewClient, with a code the server refuses,
        // which skips the page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://api.login-service.example/instaconnect?code=expired");

        // The toast appears only after the server answers, so the test polls for it.
        TestBackend.await(() -> activity.getString(R.string.unable_to_login).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.loginMain.getVisibility());
    }

    @Test
    public void fromBestHashtags_aDeniedRequestStaysSignedOutAndSkipReadsBackAndReturnsCancelled() throws Exception {
        TestBackend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("MODULE_BY", HashtagsActivity.class.getCanonicalName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.back), activity.skipButton.getText().toString());
        // the server's config allows skipping
        TestBackend.await(() -> activity.skipButton.getVisibility() == View.VISIBLE);

        // The "deny" form makes the sign-in end in a denied request rather than a code.
        signIn(activity, "&deny=1");

        assertEquals(activity.getString(R.string.denied_login_request), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.loginMain.getVisibility());
        // A denial stores nothing, so no username is saved.
        assertNull(new ProfileSharedPreferencesManager(activity).getUserName());

        activity.skipButton.performClick();
        assertTrue(activity.isFinishing());
        // Skipping finishes the activity with RESULT_CANCELED, so the screen that launched it sees
        // no sign-in.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
