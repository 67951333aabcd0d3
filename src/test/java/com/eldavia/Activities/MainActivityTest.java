/*
 * Covers MainActivity, the home screen. Its tiles come from ItemDetailsAdapter, ordered by usage
 * counts in the app database, and a tap raises the count and opens the module. The tests also
 * cover the HD DP tile that removes itself, storage permission requests, server alerts and
 * credits, the dark-mode offer on first run, and the rating prompt on the fourth open. setUp
 * starts TestBackend and marks the run as not the first, so tests fetch alerts instead of seeing
 * the dark-mode dialog; the dark-mode test sets the flag back. tap() finds a tile by its shown
 * name, because positions change with the counts.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.ItemDetailsAdapter;
import com.eldavia.Database.ModuleUsageCountModel;
import com.eldavia.InstaApplication;
import com.eldavia.TestBackend;
import com.eldavia.Util.Effects;
import com.eldavia.Util.PermissionHelper;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The cast holds because Robolectric creates the application class named in the manifest.
     */
    private final InstaApplication app = (InstaApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        // not the first run: no dark-mode offer, the alerts are fetched instead
        app.getSharedPreferences("DarkModePref", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<Effects> tiles(MainActivity activity) {
        // albumList is the adapter's tile list in display order, so an index in it is an adapter
        // position.
        return ((ItemDetailsAdapter) ((RecyclerView) activity.findViewById(R.id.iconRecycler)).getAdapter()).albumList;
    }

    private static void tap(MainActivity activity, String name) {
        RecyclerView recycler = activity.findViewById(R.id.iconRecycler);
        List<Effects> tiles = tiles(activity);
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.get(i).getName().equals(name)) {
                recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rootCard).performClick();
                return;
            }
        }
        // A missing tile fails with its name instead of a null view holder.
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void tilesComeMostUsedFirst_aTapCountsTheUseAndOpensItsModule() {
        // Each pair is (module id, count). Module 7 with 5 uses comes first, then module 1 with 2;
        // the tap below raises module 1 to 3.
        app.getAppDataBase().moduleUsageCountDao().insertModuleUsageCount(new ModuleUsageCountModel(7, 5), new ModuleUsageCountModel(1, 2));
        // Write permission is granted, so the tap opens the module directly rather than asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        List<Effects> tiles = tiles(activity);
        assertEquals(13, tiles.size());
        assertEquals(app.getString(R.string.module_repost), tiles.get(0).getName());
        assertEquals(app.getString(R.string.module_nine_grid), tiles.get(1).getName());

        tap(activity, app.getString(R.string.module_nine_grid));

        assertEquals(GridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, app.getAppDataBase().moduleUsageCountDao().getModuleUsageCountById(1).get(0).getCount());
    }

    @Test
    public void hdDpOkRemovesTheHdDpTileWhereverItStands() {
        // Giving module 13 one use puts the HD DP tile first, with no other counts stored.
        app.getAppDataBase().moduleUsageCountDao().insertModuleUsageCount(new ModuleUsageCountModel(13, 1));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        String hdDp = app.getString(R.string.module_hd_dp_viewer);
        assertEquals(hdDp, tiles(activity).get(0).getName());

        tap(activity, hdDp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogOk).performClick();

        // After OK in the dialog, the tile list shrinks from 13 to 12 and no module is started.
        assertEquals(12, tiles(activity).size());
        for (Effects tile : tiles(activity)) {
            assertFalse(tile.getName().equals(hdDp));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapHereAsksBothStoragePermissionsAndOpensOnceWhenBothAreGranted() {
        MainActivity activity = start();
        activity.findViewById(R.id.tapHereBioLayout).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // The permission result is delivered by hand with both permissions granted, as the system
        // would deliver it.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        int opened = 0;
        // All started intents are drained and TapLinkHomeScreenActivity is counted, so a second
        // launch from one grant would fail the test.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(TapLinkHomeScreenActivity.class.getName())) {
                opened++;
            }
        }
        assertEquals(1, opened);
    }

    @Test
    public void theServersAlertShowsOnceAndASignedInUsersCreditsAreRefreshed() {
        ProfileSharedPreferencesManager profile = new ProfileSharedPreferencesManager(app);
        // A stored username and token count as signed in, which is what makes the home refresh
        // credits.
        profile.putUserName("demo");
        profile.putToken("demo-token");
        MainActivity activity = start();
        View alert = activity.findViewById(R.id.mobileAlertLayout);
        // The alert and the credits arrive from the backend on their own schedule, so both are
        // polled for together.
        TestBackend.await(() -> alert.getVisibility() == View.VISIBLE && profile.getCREDITS() == 3);
        assertEquals("Welcome", activity.title.getText().toString());

        alert.performClick();

        assertEquals(View.GONE, alert.getVisibility());
        // The tapped alert's id is recorded, and a second home checks it so the alert is not shown
        // again.
        assertTrue(activity.sharedPreferencesManager.getDisplayedMobileAlerts().contains("welcome"));
        // a second home, once its alerts have had time to arrive, shows none
        View again = start().findViewById(R.id.mobileAlertLayout);
        // Nothing observable changes while the alerts are in flight, so the test waits a fixed 1.5
        // seconds by polling the clock.
        long until = System.currentTimeMillis() + 1500;
        TestBackend.await(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, again.getVisibility());
    }

    @Test
    public void anErrorAnswerToTheAlertsRequestShowsNoAlert() {
        // the server knows no path under this base and answers 404
        System.setProperty("eldavia.server", TestBackend.start() + "gone/");
        // With the server base pointed at a path the backend does not know, the alerts request
        // gets a 404 answer.
        View alert = start().findViewById(R.id.mobileAlertLayout);
        long until = System.currentTimeMillis() + 1500;
        TestBackend.await(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, alert.getVisibility());
    }

    @Test
    public void theFirstRunOffersDarkModeAndEnablingItRestartsTheHome() {
        // firstUse is set back to true, which makes the home open with the dark-mode offer.
        app.getSharedPreferences("DarkModePref", Context.MODE_PRIVATE).edit().putBoolean("firstUse", true).commit();
        MainActivity activity = start();

        ShadowDialog.getLatestDialog().findViewById(R.id.enableDarkMode).performClick();

        assertTrue(new SharedPreferencesManager(app).getDARKMODE());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Enabling dark mode stores the setting and restarts MainActivity in a cleared task, so it
        // comes back in the new theme.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void aRatingTapWithNoStoreAppLeavesTheHomeOpen() {
        // Three earlier opens are made so that the fourth shows the rating prompt.
        for (int open = 1; open < 4; open++) {
            start();
        }
        MainActivity fourth = start();
        // no app on this device opens the market link
        shadowOf(app).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_us_banner_id).performClick();

        assertNull(shadowOf(fourth).getNextStartedActivity());
        assertFalse(fourth.isFinishing());
    }

    @Test
    public void theFourthOpenAsksForARatingThatOpensTheStore() {
        for (int open = 1; open < 4; open++) {
            start();
            // None of the first three opens may show a dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
        MainActivity fourth = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_us_banner_id).performClick();

        // The store link must name this app's own package.
        assertEquals("market://details?id=com.dageek.eldavia_android", shadowOf(fourth).getNextStartedActivity().getDataString());
    }
}
