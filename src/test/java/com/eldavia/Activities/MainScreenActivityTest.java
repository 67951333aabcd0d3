/*
 * Drives the main screen activity under Robolectric, with its bottom navigator switching among
 * tagged fragments, "home" and "profile" among them. Every test starts from setUp, which marks
 * dark mode as already offered, so that only the test that sets the flag back to true sees the
 * first-run dialog. Tab changes go through select, which idles the main looper so the navigator's
 * fragment transactions have run before anything is asserted. Sign-in, sign-out and the credit
 * refresh need TestBackend, and the tests wait on saved preferences or toasts because these finish
 * after the triggering call returns.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;
import com.eldavia.Util.PermissionHelper;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /**
     * Rebuilt by setUp before each test; the sign-in test calls setUp a second time to get a fresh
     * activity that reads the saved sign-in.
     */
    private MainScreenActivity activity;

    @Before
    public void setUp() {
        // commit writes synchronously, so the flag is stored before the activity built on the next
        // line reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("DarkModePref", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
        // setup() takes the activity through create, start and resume to visible, so the fragments
        // already have views.
        activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
    }

    /**
     * Selects a bottom-navigator item by its menu id, exactly as a tap would.
     */
    private void select(int tab) {
        activity.binding.bottomNavigator.setSelectedItemId(tab);
        // Lets the posted fragment show and hide work run; without this, visibility checks would
        // see the tab before the switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheSameFragmentsAndBackLeavesTheSettingsSignInFirst() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment home = fragments.findFragmentByTag("home");
        Fragment profile = fragments.findFragmentByTag("profile");
        assertTrue(home.isVisible());
        // The home tab's tile grid holds 13 tiles.
        assertEquals(13, ((androidx.recyclerview.widget.RecyclerView) home.requireView().findViewById(R.id.iconRecycler)).getAdapter().getItemCount());

        select(R.id.profile);
        assertTrue(profile.isVisible());
        assertFalse(home.isVisible());
        select(R.id.home);
        // The same fragment instance is found again, so returning to a tab reuses its fragment
        // instead of creating a new one.
        assertSame(home, fragments.findFragmentByTag("home"));
        assertTrue(home.isVisible());
        assertFalse(profile.isVisible());

        select(R.id.profile);
        // When signed out, this button opens the sign-in web view inside the profile tab and hides
        // the navigator.
        profile.requireView().findViewById(R.id.dp_button_text_logout).performClick();
        assertEquals(View.VISIBLE, profile.requireView().findViewById(R.id.webView).getVisibility());
        assertEquals(View.GONE, activity.binding.bottomNavigator.getVisibility());
        // Back while the web view is open must only close it: the activity stays, settings come
        // back and the navigator reappears.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, profile.requireView().findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, profile.requireView().findViewById(R.id.settings_main).getVisibility());
        assertEquals(View.VISIBLE, activity.binding.bottomNavigator.getVisibility());
    }

    @Test
    public void aRecreatedShellKeepsItsThreeTabsAndSwitchesThem() {
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        controller.recreate(); // as on a rotation or a night mode change
        activity = controller.get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Exactly three fragments after recreation means the restored tabs were not added a second
        // time.
        assertEquals(3, fragments.getFragments().size());
        select(R.id.profile);
        assertTrue(fragments.findFragmentByTag("profile").isVisible());
        assertFalse(fragments.findFragmentByTag("home").isVisible());
    }

    @Test
    public void aDeniedOrFailedSignInShowsTheNavigatorAgainAndSaysSo() throws Exception {
        TestBackend.start();
        select(R.id.profile);
        View profile = activity.getSupportFragmentManager().findFragmentByTag("profile").requireView();
        WebView webView = profile.findViewById(R.id.webView);
        profile.findViewById(R.id.dp_button_text_logout).performClick();
        // The "&deny=1" parameter makes the sign-in end in a refusal, after which the navigator
        // must be visible again.
        TestBackend.submitSignIn(webView, "&deny=1");
        assertEquals(View.VISIBLE, activity.binding.bottomNavigator.getVisibility());

        profile.findViewById(R.id.dp_button_text_logout).performClick();
        // The redirect is handed straight to the web view client with a code the backend does not
        // accept; the test expects the unable_to_login toast.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://api.photoapp.example/instaconnect?code=expired");
        TestBackend.await(() -> activity.getString(R.string.unable_to_login).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.binding.bottomNavigator.getVisibility());
    }

    @Test
    public void theProfileTabsLinkRowsOpenTheirTargets() {
        select(R.id.profile);
        View profile = activity.getSupportFragmentManager().findFragmentByTag("profile").requireView();

        profile.findViewById(R.id.openLanguageText).performClick();
        // getNextStartedActivity removes each intent as it reads it, so the next call sees the
        // intent from the second click.
        assertEquals(LanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.privacyPolicyText).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://photoapp.example/privacy", link.getDataString());
    }

    @Test
    public void rateOpensTheStoresWebPageWhereNoAppTakesTheMarketLink() {
        // Only the https store page has a handler. The market link has none.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.toolbox_android"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent that nothing resolves fails instead of being
        // recorded, so only the fallback web intent can reach the assertion below.
        shadowOf(activity.getApplication()).checkActivities(true);
        select(R.id.profile);

        activity.getSupportFragmentManager().findFragmentByTag("profile").requireView().findViewById(R.id.openPlayStoreText).performClick();

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aHomeTileAsksTheStoragePermissionAndOpensItsModuleOnceTheShellHandsOnTheGrant() {
        RecyclerView tiles = activity.getSupportFragmentManager().findFragmentByTag("home").requireView().findViewById(R.id.iconRecycler);
        // Tapping the first tile without storage permission must start a permission request before
        // the module opens.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootCard).performClick();
        // Robolectric records a runtime permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // The grant goes to the activity, not to the fragment. GridActivity only starts if the
        // activity passes the result on.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(GridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeTabsFirstRunOffersDarkModeAndEnablingItStartsTheAppAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // A separate activity is built with the first-run flag set, so this screen shows the dark
        // mode dialog.
        app.getSharedPreferences("DarkModePref", Context.MODE_PRIVATE).edit().putBoolean("firstUse", true).commit();
        MainScreenActivity shell = Robolectric.buildActivity(MainScreenActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.enableDarkMode).performClick();

        assertTrue(new SharedPreferencesManager(app).getDARKMODE());
        // Turning dark mode on saves the choice and starts SplashActivity, not this screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileTabSignsInThroughTheRedirectsCodeAndSignsOutAgain_eachStartingTheShellAgain() throws Exception {
        TestBackend.start();
        ProfileSharedPreferencesManager saved = new ProfileSharedPreferencesManager(activity);
        select(R.id.profile);
        View profile = activity.getSupportFragmentManager().findFragmentByTag("profile").requireView();
        profile.findViewById(R.id.dp_button_text_logout).performClick();
        WebView webView = profile.findViewById(R.id.webView);
        // The "&username=demo" parameter completes the sign-in as user demo; the saved token and a
        // restart of the main screen are the expected results.
        TestBackend.submitSignIn(webView, "&username=demo");

        TestBackend.await(() -> "demo-token".equals(saved.getTOKEN()));
        assertEquals(MainScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Builds a new activity, which now starts signed in, so the profile tab offers sign-out.
        setUp();
        select(R.id.profile);
        activity.getSupportFragmentManager().findFragmentByTag("profile").requireView().findViewById(R.id.sign_out).performClick();
        // Advances the main looper clock by one second so that delayed posts from the sign-out
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sign-out succeeds when the saved username has been cleared to null.
        TestBackend.await(() -> saved.getUserName() == null);
        assertEquals(MainScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeTabRefreshesASignedInUsersCredits() {
        TestBackend.start();
        ProfileSharedPreferencesManager profile = new ProfileSharedPreferencesManager(activity);
        // A stored username and token mark the user as signed in before a new activity is built.
        profile.putUserName("demo");
        profile.putToken("demo-token");

        // The controller is discarded, because only the credits saved from the home tab's refresh
        // are checked.
        Robolectric.buildActivity(MainScreenActivity.class).setup();

        TestBackend.await(() -> profile.getCREDITS() == 3);
    }
}
