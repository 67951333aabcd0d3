/*
 * Exercises the profile-picture screen against the stub backend. A typed username is fetched,
 * shown, counted against the remaining uses, saved under DCIM and opened in the zoom screen. The
 * @Before stores a user and three uses so the feature runs. Each test builds the screen through
 * fetch and then polls until Picasso has set activity.image. The last test points the server
 * property at an unreachable address to reach the failure path.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DPViewerActivityTest {

    /**
     * The Robolectric application; preferences written through it are the ones the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithUsesLeft() {
        TestBackend.start();
        // A stored user name and a positive use count let the fetch go ahead.
        new ProfileSharedPreferencesManager(app).putUserName("demo");
        app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.UserModuleCount), 3).apply();
    }

    /** Picasso delivers its results in batches after a delay: let the clock run on. */
    private static boolean later() {
        // Returns true so it can lead an && in an await condition, advancing time on each poll
        // before the image is checked.
        SystemClock.sleep(100);
        return true;
    }

    /**
     * Builds the screen, types the name and taps the fetch button; the result arrives
     * asynchronously, so callers await it.
     */
    private DPViewerActivity fetch(String typed) {
        DPViewerActivity activity = Robolectric.buildActivity(DPViewerActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edittext)).setText(typed);
        activity.findViewById(R.id.get_dp_button).performClick();
        return activity;
    }

    @Test
    public void aUsernameShowsSavesAndZoomsItsProfilePicture() {
        // The leading @ is dropped, as the shown name is "demo".
        DPViewerActivity activity = fetch("@demo");
        TestBackend.await(() -> later() && activity.image != null);
        assertFalse(activity.pDialog.isShowing());
        assertEquals("demo", activity.profileViewerText.getText().toString());
        // One fetch uses one use: the 3 stored in the @Before becomes 2.
        assertEquals(2, app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE)
                .getInt(app.getString(R.string.UserModuleCount), -1));

        activity.downloadButton.performClick();
        // The file is named after the username, under DCIM/Eldavia/DPViewer.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Eldavia/DPViewer/demo.png");
        assertTrue(saved.length() > 0);

        activity.profileImage.performClick();
        // Tapping the picture starts the zoom screen with the same url as an extra.
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryViewActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(activity.url, zoom.getStringExtra("url"));
        assertTrue(activity.url.endsWith("media/dp.png"));
        // The started intent is replayed into a real GalleryViewActivity to check that it loads
        // the picture as well.
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, zoom).setup().get();
        TestBackend.await(() -> later() && gallery.image != null);
    }

    @Test
    public void withoutAnHdPictureTheFallbackPathGivesThePictureSavedUnderItsOwnSuffix() {
        // travel_diaries' picture has no HD version and its address carries a query with dots
        DPViewerActivity activity = fetch("travel_diaries");
        TestBackend.await(() -> later() && activity.image != null);
        // The address keeps its query string, yet the saved file below is still named after the
        // user with a .png suffix, not cut at the query's last dot.
        assertTrue(activity.url.endsWith("media/dp.png?_nc_ht=scontent.cdninstagram.com"));

        activity.downloadButton.performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Eldavia/DPViewer/travel_diaries.png");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aFailedTemplateCallClosesTheProgressDialog() {
        // Pointing the server property at a loopback port makes the template request fail.
        System.setProperty("eldavia.server", "http://127.0.0.1:9/");
        DPViewerActivity activity = fetch("demo");
        // The message view becoming visible shows that the failure handler ran; the progress
        // dialog must be closed by then.
        TestBackend.await(() -> activity.messageTextView.getVisibility() == View.VISIBLE);
        assertFalse(activity.pDialog.isShowing());
    }
}
