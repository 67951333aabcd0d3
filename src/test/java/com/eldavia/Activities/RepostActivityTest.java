/*
 * Tests the repost screen, which takes post links shared through ACTION_SEND or found on the
 * clipboard. For each link it fetches the post from TestBackend, stores a row in the insta_posts
 * table, saves the images under dataDir/repost and opens EditRepostActivity. Its history list
 * removes a post on a left swipe and removes all of them through the confirmed clear-all menu
 * item, along with the post files. The helpers share a link, wait for the editor intent, count the
 * stored rows and work out each image's download path.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.InstaPostModel;
import com.eldavia.InstaApplication;
import com.eldavia.TestBackend;
import com.eldavia.Util.ImageDownloadManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RepostActivityTest {
    /**
     * Cast to InstaApplication so that the tests can query the app's database directly.
     */
    private final InstaApplication app = (InstaApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void setUp() {
        TestBackend.start();
    }

    /** Shares a link to the repost screen as Instagram's share sheet does. */
    static RepostActivity share(String link) {
        // Plain text with the link in EXTRA_TEXT, the form a share sheet sends.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        return Robolectric.buildActivity(RepostActivity.class, intent).setup().get();
    }

    /** Shares the post's link and returns the intent that opens the editor. */
    static Intent fetch(String shortcode) {
        // The shortcode is placed in a /p/ path with a trailing query parameter, which the screen
        // must tolerate.
        RepostActivity activity = share("https://www.instagram.com/p/" + shortcode + "/?igshid=x1");
        // The editor starts only after the fetch completes; peek leaves the intent queued, so the
        // get below still returns it.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private int rows() {
        // Counts every stored post; try-with-resources closes the cursor.
        try (Cursor cursor = app.getAppDataBase().query("SELECT id FROM insta_posts", null)) {
            return cursor.getCount();
        }
    }

    private File download(String url) {
        // The download path the screen uses: the repost folder in the app's data directory, with
        // the name taken from ImageDownloadManager's hash-based naming of the URL.
        return new File(app.getApplicationInfo().dataDir + "/repost/" + ImageDownloadManager.getHashCodeBasedFileName(url));
    }

    @Test
    public void aSharedPostLinkIsStoredWithItsImagesAndOpensTheEditor() {
        Intent editor = fetch("Bdemo02");
        assertEquals(EditRepostActivity.class.getName(), editor.getComponent().getClassName());
        InstaPostModel post = (InstaPostModel) editor.getSerializableExtra(EditRepostActivity.INSTA_POST_MODEL_INTENT_KEY);
        assertEquals("demo", post.getAuthorName());
        assertEquals("Three views of the city", post.getTitle());
        assertEquals(3, post.getMultiImageUrlsList().size());
        for (String url : post.getMultiImageUrlsList()) {
            // Each of the three images must have been downloaded with content.
            assertTrue(download(url).length() > 0);
        }
        try (Cursor cursor = app.getAppDataBase().query("SELECT id, authorName FROM insta_posts", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // A nonzero id means the model carries the id assigned when the row was inserted,
            // which matches the single stored row.
            assertNotEquals(0, post.getId());
            assertEquals(post.getId(), cursor.getInt(0));
        }
    }

    @Test
    public void reelTvPrivateAndOwnerlessLinksGiveTheirMessageAndClipboardTextWithoutALinkIsIgnored() {
        share("https://www.instagram.com/reel/Bdemo01/");
        // Reel and TV links are rejected at once, so the toast is there with no wait.
        assertEquals(app.getString(R.string.unsupported_url), ShadowToast.getTextOfLatestToast());
        // Reset so that the TV check cannot pass on the toast left by the reel.
        ShadowToast.reset();
        share("https://www.instagram.com/tv/Bdemo01/");
        assertEquals(app.getString(R.string.unsupported_url), ShadowToast.getTextOfLatestToast());
        share("https://www.instagram.com/p/Btravel1/");
        // The private profile and the missing post are only known after the fetch, so these
        // messages are waited for.
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("We don't support private profile"));
        share("https://www.instagram.com/p/Bgone01/");
        TestBackend.await(() -> app.getString(R.string.report_server_error).equals(ShadowToast.getTextOfLatestToast()));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "see the beach"));
        ShadowToast.reset();
        // On resume, the clipboard holds text with no link.
        RepostActivity activity = Robolectric.setupActivity(RepostActivity.class);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("see the beach", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The screen shows no progress or toast, leaves the clipboard untouched and stores no row,
        // not even for the rejected links above.
        assertEquals(0, rows());
    }

    @Test
    public void aLinkOnTheClipboardIsFetchedWhenTheScreenResumes() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A link with no www and no trailing slash is still accepted.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://instagram.com/p/Bdemo03"));
        RepostActivity activity = Robolectric.setupActivity(RepostActivity.class);
        // The clipboard is cleared to an empty string once its link has been taken.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        InstaPostModel post = (InstaPostModel) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(EditRepostActivity.INSTA_POST_MODEL_INTENT_KEY);
        assertEquals("Lunch", post.getTitle());
    }

    @Test
    public void aPostWithoutACaptionIsListedInTheHistory() {
        // This post has no caption; its history row must show the author and an empty title.
        fetch("Bpro02");
        RepostActivity activity = Robolectric.setupActivity(RepostActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // This menu item opens the history list.
        shadowOf(activity).clickMenuItem(R.id.repost_toolbar);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.insta_recycler_view);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("pro_user", ((TextView) row.findViewById(R.id.author_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.post_title)).getText().toString());
    }

    private static void swipeLeft(RecyclerView list, View row) {
        // The gesture runs along the row's vertical middle, starting at 90% of its width.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each a tenth of the width further left. For a width of 1000
            // the touch goes from x=900 down to -100.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
        // One second of main-looper time lets the swipe animation and the removal finish.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void historyListsThePostsSwipeDeletesOneWithItsFilesAndClearAllDeletesTheRest() throws Exception {
        InstaPostModel first = (InstaPostModel) fetch("Bdemo02").getSerializableExtra(EditRepostActivity.INSTA_POST_MODEL_INTENT_KEY);
        fetch("Bdemo03");
        // An image the screen saved earlier: the reposted file in DCIM, under the app name and
        // RepostForInsta, named "repost_" plus the first image's download name. Deleting the post
        // must remove it too.
        File reposts = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name) + "/RepostForInsta");
        reposts.mkdirs();
        File reposted = new File(reposts, "repost_" + download(first.getMultiImageUrlsList().get(0)).getName());
        assertTrue(reposted.createNewFile());

        RepostActivity activity = Robolectric.setupActivity(RepostActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.repost_toolbar);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.insta_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // The list order is not assumed; the first post's position is found by its id.
        int position = ((InstaPostModel) activity.mInstaPostAdapter.getItem(0)).getId() == first.getId() ? 0 : 1;
        // while the delete waits for the disk, the list already holds only the other post
        CountDownLatch disk = new CountDownLatch(1);
        // A task that blocks the disk executor until the latch opens, so the delete queued by the
        // swipe waits behind it.
        activity.mAppExecutors.diskIO().execute(() -> {
            try {
                disk.await();
            } catch (InterruptedException ignored) {
            }
        });
        swipeLeft(list, list.findViewHolderForAdapterPosition(position).itemView);
        // The adapter drops the row before the disk work runs.
        assertEquals(1, list.getAdapter().getItemCount());
        disk.countDown();
        // Opening the latch lets the delete run, which removes the row, the downloaded images and
        // the reposted file.
        TestBackend.await(() -> rows() == 1);
        for (String url : first.getMultiImageUrlsList()) {
            assertFalse(download(url).exists());
        }
        assertFalse(reposted.exists());
        // the row left opens the editor with its post
        shadowOf(Looper.getMainLooper()).idle();
        // The remaining row is the second post; tapping it opens the editor with that post.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Lunch", ((InstaPostModel) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(EditRepostActivity.INSTA_POST_MODEL_INTENT_KEY)).getTitle());

        shadowOf(activity).clickMenuItem(R.id.clearAll);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clear all takes effect only after the dialog's positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> rows() == 0);
        // The repost directory must still exist but be empty; list() would return null if it were
        // gone.
        assertEquals(0, new File(app.getApplicationInfo().dataDir + "/repost").list().length);
    }
}
