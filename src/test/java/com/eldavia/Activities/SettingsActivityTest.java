/*
 * Drives the settings screen through its visible behaviour: the free-use counter and reset
 * countdown, the pro offer and its removal once a purchase is stored, sign-out, sign-in through
 * the embedded web view, the rate link's fallback to the store web page, and the dark-mode switch.
 * Each test stores preferences before building the activity, because the screen reads them during
 * setup. It then clicks a view and checks the started intent, the stored preferences or a view's
 * state. Network tests call TestBackend.start and poll with TestBackend.await, because their
 * results arrive off the main thread.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Application context used by every test; its preferences are what the activity reads and
     * writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheUsesLeftAndDaysToTheReset_proOpensPremiumUntilSubscribed() {
        // The reset date is 10 days and 12 hours ahead, slightly less by the time the screen reads
        // it, and is shown as 10 days.
        app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.UserModuleCount), 7)
                .putLong(app.getString(R.string.UserCountResetDate), System.currentTimeMillis() + TimeUnit.HOURS.toMillis(10 * 24 + 12))
                .commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals("7 uses left", ((TextView) activity.findViewById(R.id.remainingUsage)).getText().toString());
        assertEquals("Usage resets in 10 days", ((TextView) activity.findViewById(R.id.usageReset)).getText().toString());

        // The offer is started for a result with the premium request code, so the screen can act
        // when the purchase screen returns.
        activity.proButton.performClick();
        ShadowActivity.IntentForResult premium = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PremiumPurchaseActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals(PremiumPurchaseActivity.PREMIUM_REQUEST_CODE, premium.requestCode);

        // a validated lifetime purchase (stored here by the test) hides the offer on return
        new SubscriptionSharedPreferencesManager(app).putProductId("lifetime");
        // Cycling back to resumed makes the screen read the stored product id again, which is how
        // it notices the purchase without being rebuilt.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, activity.proButton.getVisibility());
    }

    @Test
    public void signOutClearsTheProfileAndOpensTheHome() {
        ProfileSharedPreferencesManager profile = new ProfileSharedPreferencesManager(app);
        profile.putUserName("demo");
        profile.putName("Demo User");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Demo User", ((TextView) activity.findViewById(R.id.dp_profile_name)).getText().toString());
        // With a user name stored, the row reads as sign-out, which is the branch this test
        // clicks.
        assertEquals(app.getString(R.string.sign_out), activity.signingId.getText().toString());

        activity.signing.performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The profile is cleared asynchronously, so the test polls until the user name is gone
        // before checking the name.
        TestBackend.await(() -> profile.getUserName() == null);
        assertNull(profile.getNAME());
    }

    @Test
    public void theSignInRowTradesTheRedirectsCodeForTheProfileAndReturnsOk() throws Exception {
        TestBackend.start();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no profile stored, the same row starts sign-in, which loads the web view.
        activity.getPro_sign_out.performClick();
        WebView webView = activity.findViewById(R.id.webView);
        // The stub backend submits the sign-in form, so the redirect carries a code that the
        // server exchanges for the demo token.
        TestBackend.submitSignIn(webView, "&username=demo");

        TestBackend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("demo-token", new ProfileSharedPreferencesManager(app).getTOKEN());
        assertEquals(View.VISIBLE, activity.settingsMain.getVisibility());
    }

    @Test
    public void aCodeTheServerRefusesIsToldAsAFailedSignIn() {
        TestBackend.start();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.getPro_sign_out.performClick();
        WebView webView = activity.findViewById(R.id.webView);
        // Calling the web view client directly feeds in a redirect whose code the stub server
        // rejects, without loading any page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://api.app.example/instaconnect?code=expired");

        // A rejected code produces the unable-to-login toast, and the screen stays open and
        // visible.
        TestBackend.await(() -> app.getString(R.string.unable_to_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.settingsMain.getVisibility());
    }

    @Test
    public void rateOpensTheStoresWebPageWhereNoAppTakesTheMarketLink() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dageek.eldavia_android"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the https store URL has a handler, and with activity checking on, an intent that
        // nothing resolves throws; this is what drives the screen to its web fallback.
        shadowOf((Application) app).checkActivities(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.openPlayStoreText).performClick();

        // Comparing data URIs shows that the fallback opened exactly the page registered above.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theDarkModeSwitchIsStoredAndRestartsTheHome() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // A single click both stores the dark-mode flag and restarts the home on a cleared task.
        activity.switchButton.performClick();

        assertTrue(new SharedPreferencesManager(app).getDARKMODE());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
