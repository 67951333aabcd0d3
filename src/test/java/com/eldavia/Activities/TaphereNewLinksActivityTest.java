/*
 * Robolectric tests of the link editor screen against the stub server. They check that a shared
 * page URL is prefilled with its title and image and saved ahead of existing links, that two quick
 * taps save a link once, that an edit keeps its row id while a delete needs two confirmations, and
 * that a shared YouTube link takes its title and thumbnail. publish and the waits poll until the
 * activity finishes. Stored rows are compared as title-plus-order strings from storedLinks, and
 * writes are awaited because they can land after the screen closes.
 */
package com.eldavia.Activities;

import static com.eldavia.Activities.TaphereFixtures.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;
import com.eldavia.Util.TaphereUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaphereNewLinksActivityTest {

    /**
     * Clicks publish, then advances the main looper in 500 ms steps until the activity is
     * finishing, and requires RESULT_OK.
     */
    static void publish(TaphereNewLinksActivity activity) {
        activity.publishLinkButton.performClick();
        TestBackend.await(() -> {
            // Moving the paused main looper's clock forward lets posted and delayed main-thread
            // work run before isFinishing is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aSharedUrlIsPrefilledFromItsPageAndSavedFirst() {
        String server = TaphereFixtures.signIn("demo-token");
        // One existing row, "Old" at order 0, which the new link should push down.
        TaphereFixtures.links("Old");
        // An ACTION_SEND text share, as another app would send it, pointing at a page on the stub
        // server.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, server + "links/shop")
                .setClass(RuntimeEnvironment.getApplication(), TaphereNewLinksActivity.class);
        TaphereNewLinksActivity activity = Robolectric.buildActivity(TaphereNewLinksActivity.class, shared).setup().get();
        // The link field holds the shared text straight away. The title arrives later from the
        // fetched page, which is why it is awaited.
        assertEquals(server + "links/shop", activity.link.getText().toString());
        TestBackend.await(() -> "The camera shop".equals(activity.title.getText().toString()));
        assertNotNull(activity.taphereLinksModel.getImage());

        publish(activity);
        // The new link takes order 0 and "Old" moves to order 1.
        TestBackend.await(() -> TaphereFixtures.storedLinks().equals(Arrays.asList("The camera shop0", "Old1")));
        // The saved row's image equals the one fetched for the page.
        assertEquals(activity.taphereLinksModel.getImage(), db().taphereLinkDao().getAllTaphereLinks().get(0).getImage());
    }

    /**
     * Sends a real touch down and up, 10 ms apart, instead of calling performClick, so the button
     * receives touches the way a user's taps arrive. The idle then runs the click handlers they
     * queue.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewLinkPublishedWithTwoQuickTapsIsSavedOnce() {
        TaphereFixtures.signIn("demo-token");
        TaphereNewLinksActivity activity = Robolectric.buildActivity(TaphereNewLinksActivity.class).setup().get();
        // Appends to the field's Editable, as typing does.
        activity.title.getText().append("Mine"); // typed
        // Both taps land before any publish work has run. The assertion at the end expects exactly
        // one stored row, "Mine0".
        tap(activity.publishLinkButton);
        tap(activity.publishLinkButton);
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity.isFinishing();
        });
        assertEquals(Collections.singletonList("Mine0"), TaphereFixtures.storedLinks());
    }

    @Test
    public void anEditUpdatesItsRowAndADeleteAsksTwice() {
        TaphereFixtures.signIn("demo-token");
        TaphereFixtures.links("A", "B");
        // The id of the second row, "B".
        int id = db().taphereLinkDao().getAllTaphereLinks().get(1).getId();
        // The linkId extra opens the editor on that stored row.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), TaphereNewLinksActivity.class).putExtra("linkId", id);
        TaphereNewLinksActivity activity = Robolectric.buildActivity(TaphereNewLinksActivity.class, edit).setup().get();
        TestBackend.await(() -> "B".equals(activity.title.getText().toString()));
        activity.title.setText("B edited");
        publish(activity);
        TestBackend.await(() -> TaphereFixtures.storedLinks().equals(Arrays.asList("A0", "B edited1")));
        // The same id after the edit means the row was updated, not inserted again.
        assertEquals(id, db().taphereLinkDao().getAllTaphereLinks().get(1).getId().intValue());

        // Opens the same row again, now holding the edited title.
        TaphereNewLinksActivity again = Robolectric.buildActivity(TaphereNewLinksActivity.class, edit).setup().get();
        TestBackend.await(() -> "B edited".equals(again.title.getText().toString()));
        // Selecting the toolbar item starts the delete.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.taphere_toolbar));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both rows remain after the first confirmation, so the delete needs a second dialog.
        assertEquals(2, db().taphereLinkDao().getAllTaphereLinks().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only "A0" remains after the second confirmation, and the activity closes.
        TestBackend.await(() -> TaphereFixtures.storedLinks().equals(Collections.singletonList("A0")));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aSharedYouTubeLinkTakesItsThumbnailAndTitle() {
        TaphereFixtures.signIn("demo-token");
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://youtu.be/vid00001")
                .setClass(RuntimeEnvironment.getApplication(), TaphereNewLinksActivity.class);
        // The shared youtu.be link is answered by the stub server, which supplies "Five minute
        // pasta" as the title.
        TaphereNewLinksActivity activity = Robolectric.buildActivity(TaphereNewLinksActivity.class, shared).setup().get();
        TestBackend.await(() -> "Five minute pasta".equals(activity.title.getText().toString()));
        // The stored image name resolves to an actual image through getLinkImage.
        assertNotNull(TaphereUtils.getLinkImage(activity, activity.taphereLinksModel.getImage()));
    }
}
