/*
 * Drives the repost editor end to end against the stub backend. RepostActivityTest.fetch yields
 * the intent for a post; openEditor builds the editor, gives it window focus and waits until the
 * credit tag is drawn. Tests pick colours, layouts and styles, drag the tag and press repost. They
 * then check the written picture pixel by pixel, the clipboard caption and the chooser intent
 * aimed at Instagram. Video posts must reach Instagram byte for byte as the stub clip, including
 * when the clip is served chunked with no length. Native graphics mode makes bitmaps hold real
 * pixels.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.InstaPostModel;
import com.eldavia.TestBackend;
import com.eldavia.Util.ImageDownloadManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditRepostActivityTest {

    @BeforeClass
    public static void setUp() {
        // Started once for the class; every fetch in these tests is answered by it.
        TestBackend.start();
    }

    /**
     * As on a device, the public folders lie on the external storage that the FileProvider shares
     * from (Robolectric keeps them apart).
     */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
    }

    /** The editor as the fetch of the post opens it, once its credit tag is drawn. */
    private static EditRepostActivity openEditor(String shortcode) {
        return openEditor(RepostActivityTest.fetch(shortcode));
    }

    /**
     * Sends window focus after setup, then polls, running the looper clock forward, until the
     * credit tag ImageView has a drawable.
     */
    private static EditRepostActivity openEditor(Intent intent) {
        ActivityController<EditRepostActivity> controller =
                Robolectric.buildActivity(EditRepostActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        EditRepostActivity editor = controller.get();
        ImageView tag = editor.findViewById(R.id.repost_credit_layout);
        // Picasso hands its results over in batches, after a delay on the looper clock
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return tag.getDrawable() != null;
        });
        return editor;
    }

    @Test
    public void repostWritesThePictureWithTheTagCopiesTheCaptionAndSendsItToInstagram() throws Exception {
        EditRepostActivity editor = openEditor("Bdemo01");
        InstaPostModel post = editor.mInstaPostModel;
        // the tag starts at the lower left; a colour is picked and the tag dragged up and right
        RectF tag = editor.mTagDragView.mDstBounds;
        assertEquals(0, tag.left, 0);
        // A bottom equal to the view's measured height means the tag rests on the lower edge.
        assertEquals(editor.mTagDragView.getMeasuredHeight(), tag.bottom, 0);
        editor.findViewById(R.id.color_id).performClick();
        RecyclerView colours = editor.findViewById(R.id.repostLayoutListView);
        // Idling lets the colour list bind its rows before position 3 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        float x = tag.centerX(), y = tag.centerY();
        // DOWN at the tag centre, then MOVE and UP at 20 to the right and 100 up; the horizontal
        // move takes left from 0 to 20.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            editor.mTagDragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    action == MotionEvent.ACTION_DOWN ? x : x + 20, action == MotionEvent.ACTION_DOWN ? y : y - 100, 0));
        }
        assertEquals(20, tag.left, 0);
        editor.findViewById(R.id.repost_button).performClick();

        // The output is named repost_ plus the hash-based name of the first image URL.
        String name = ImageDownloadManager.getHashCodeBasedFileName(post.getMultiImageUrlsList().get(0));
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                editor.getString(R.string.app_name) + "/RepostForInsta/repost_" + name);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
        // the tag, in its colour, is drawn where it stands over the picture, and nothing else changes
        Bitmap png = BitmapFactory.decodeFile(out.getPath());
        // The untouched source copy in the app's data folder under repost/, used as the pixel
        // baseline.
        Bitmap source = BitmapFactory.decodeFile(editor.getApplicationInfo().dataDir + "/repost/" + name);
        // Scale from view coordinates to bitmap pixels; for example, a 1080 px wide image in a 540
        // px wide view gives sx = 2, so a tag left edge at 20 maps to pixel 40.
        float sx = png.getWidth() / (float) editor.mTagDragView.getMeasuredWidth();
        float sy = png.getHeight() / (float) editor.mTagDragView.getMeasuredHeight();
        int tagPixels = 0;
        for (int px = 0; px < png.getWidth(); px++) {
            for (int py = 0; py < png.getHeight(); py++) {
                if (png.getPixel(px, py) != source.getPixel(px, py)) {
                    // Every changed pixel must lie inside the scaled tag rectangle; the +1 admits
                    // a pixel that straddles the left or top edge.
                    assertTrue(px + 1 >= tag.left * sx && px <= tag.right * sx && py + 1 >= tag.top * sy && py <= tag.bottom * sy);
                    // Counts changed pixels of exactly this opaque colour; at least one must
                    // appear, so the tag was drawn in the picked colour.
                    tagPixels += png.getPixel(px, py) == 0xff365b8c ? 1 : 0;
                }
            }
        }
        assertTrue(tagPixels > 0);
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        // The caption is the credit line, an ellipsis line, then the post's own caption.
        assertEquals("#Repostby @demo(@demo_handle)\n...\nSunny day at the beach #beach",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The share goes through a chooser wrapping an ACTION_SEND locked to the Instagram
        // package.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the app's FileProvider authority and names the written file.
        assertEquals("com.dageek.eldavia_android.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(out.getName()));
    }

    @Test
    public void aPickedColourShowsTheTagAtItsFirstZoomAndACancelledDragLeavesTheTagMovable() {
        EditRepostActivity editor = openEditor("Bdemo01");
        editor.findViewById(R.id.color_id).performClick();
        RecyclerView colours = editor.findViewById(R.id.repostLayoutListView);
        shadowOf(Looper.getMainLooper()).idle();
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        Bitmap shown = ((BitmapDrawable) editor.mRepostTagImageView.getDrawable()).getBitmap();
        // The shown tag bitmap is 0.7 times the source bounds width, within one pixel for
        // rounding; a 300 px wide source gives 210.
        assertEquals(0.7f * editor.mTagDragView.mSrcBounds.width(), shown.getWidth(), 1);

        // a scrolling parent takes over a drag; the tag's next touch starts a drag again
        RectF tag = editor.mTagDragView.mDstBounds;
        float x = tag.centerX(), y = tag.centerY();
        // DOWN then CANCEL, as when a parent intercepts; the next DOWN must still be consumed, so
        // dispatchTouchEvent returns true.
        editor.mTagDragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.mTagDragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
        assertTrue(editor.mTagDragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
    }

    @Test
    public void aVideoPostsTagOverlayHoldsTheHalfSizeTagInItsCorner() {
        EditRepostActivity editor = openEditor("Bvid01");
        editor.findViewById(R.id.repost_button).performClick();
        // The video repost completes asynchronously, so the test polls until an activity start is
        // recorded.
        TestBackend.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // For a video, the tag is written to a separate overlay image rather than into the frames.
        Bitmap overlay = BitmapFactory.decodeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/" + editor.getString(R.string.app_name) + "/RepostForInsta/foreground.png");
        RectF tag = editor.mTagDragView.mDstBounds;
        // The overlay holds the tag at half its on-screen size; a 200 by 80 tag allows a box of
        // 100 by 40.
        float w = tag.width() / 2, h = tag.height() / 2;
        int tagPixels = 0;
        for (int px = 0; px < overlay.getWidth(); px++) {
            for (int py = 0; py < overlay.getHeight(); py++) {
                if (overlay.getPixel(px, py) != 0) {
                    // Every non-transparent pixel must lie in that lower-left box; the +1 admits
                    // the pixel row on its top edge.
                    assertTrue(px <= w && py + 1 >= overlay.getHeight() - h);
                    tagPixels++;
                }
            }
        }
        assertTrue(tagPixels > 0);
    }

    @Test
    public void premiumPositionAndStylesAskForTheSubscriptionWhenUnpaid() {
        EditRepostActivity editor = openEditor("Bdemo03");
        RecyclerView layouts = editor.findViewById(R.id.repostLayoutListView);
        shadowOf(Looper.getMainLooper()).idle();
        // The layout at position 5 is premium: the alternate credit view is shown, and with no
        // subscription the purchase screen starts.
        layouts.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.repost_credit_layout_1).getVisibility());
        assertEquals(PremiumPurchaseActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor.findViewById(R.id.style_id).performClick();
        // Choosing this style without a subscription opens the subscribe dialog instead; three
        // style models are listed.
        editor.findViewById(R.id.photo_of_the_day).performClick();
        assertTrue(editor.subscribeDialog.isShowing());
        assertEquals(3, editor.repostStyleModels.size());
        // The dialog's button also leads to the purchase screen.
        editor.subscribeDialog.findViewById(R.id.subscribeButton).performClick();
        assertEquals(PremiumPurchaseActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoPostIsDownloadedAndSentAsItIsWhereTheMachineHasNoFfmpeg() throws Exception {
        EditRepostActivity editor = openEditor("Bvid01");
        editor.findViewById(R.id.repost_button).performClick();
        // Without ffmpeg the editor falls back to sending the downloaded clip unchanged.
        assertSentAsItIs(editor);
    }

    @Test
    public void aVideoSentInChunksWithoutALengthIsDownloadedWhole() throws Exception {
        // Port 0 binds any free port, read back below to build the video URL.
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", ex -> {
            // A response length of 0 makes HttpServer use chunked transfer with no Content-Length,
            // so the client must read until the stream ends.
            ex.sendResponseHeaders(200, 0); // chunked
            ex.getResponseBody().write(Files.readAllBytes(Paths.get("stubs/server/data/media/clip.mp4")));
            ex.close();
        });
        cdn.start();
        try {
            Intent intent = RepostActivityTest.fetch("Bvid01");
            InstaPostModel post = (InstaPostModel) intent.getSerializableExtra(EditRepostActivity.INSTA_POST_MODEL_INTENT_KEY);
            // The post's video URL is pointed at the local server before the editor opens, so its
            // download goes there.
            post.setVideoUrl("http://127.0.0.1:" + cdn.getAddress().getPort() + "/clip.mp4");
            EditRepostActivity editor = openEditor(intent.putExtra(EditRepostActivity.INSTA_POST_MODEL_INTENT_KEY, post));
            // Waits for the download to record a local path before pressing repost.
            TestBackend.await(() -> editor.mInstaPostModel.getLocalVideoUrl() != null);
            editor.findViewById(R.id.repost_button).performClick();
            assertSentAsItIs(editor);
        } finally {
            // In finally, so a failing assertion still frees the port.
            cdn.stop(0);
        }
    }

    /**
     * Shared check: waits for the chooser, then reads the stream URI through the content resolver
     * and compares its bytes with the stub clip.
     */
    private static void assertSentAsItIs(EditRepostActivity editor) throws Exception {
        TestBackend.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertEquals("com.instagram.android", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream sent = editor.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/clip.mp4")), sent.readAllBytes());
        }
    }
}
