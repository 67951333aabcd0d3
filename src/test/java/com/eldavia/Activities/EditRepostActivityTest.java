package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.InstaPostModel;
import com.eldavia.TestBackend;
import com.eldavia.Util.ImageDownloadManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditRepostActivityTest {

    @BeforeClass
    public static void setUp() {
        TestBackend.start();
    }

    /**
     * As on a device, the public folders lie on the external storage that the FileProvider shares
     * from (Robolectric keeps them apart), and the provider reads its roots afresh.
     */
    @Before
    public void storage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The editor as the fetch of the post opens it, once its credit tag is drawn. */
    private static EditRepostActivity openEditor(String shortcode) {
        ActivityController<EditRepostActivity> controller =
                Robolectric.buildActivity(EditRepostActivity.class, RepostActivityTest.fetch(shortcode)).setup();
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
        editor.findViewById(R.id.repost_button).performClick();

        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                editor.getString(R.string.app_name) + "/RepostForInsta/repost_"
                        + ImageDownloadManager.getHashCodeBasedFileName(post.getMultiImageUrlsList().get(0)));
        assertTrue(out.length() > 0);
        // the tag stands at the lower left of the picture it is drawn into
        RectF tag = editor.mTagDragView.mDstBounds;
        assertEquals(0, tag.left, 0);
        assertEquals(editor.mTagDragView.getMeasuredHeight(), tag.bottom, 0);
        assertTrue(tag.top > 0);
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#Repostby @demo(@demo_handle)\n...\nSunny day at the beach #beach",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dageek.eldavia_android.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(out.getName()));
    }

    @Test
    public void premiumPositionAndStylesAskForTheSubscriptionWhenUnpaid() {
        EditRepostActivity editor = openEditor("Bdemo03");
        RecyclerView layouts = editor.findViewById(R.id.repostLayoutListView);
        shadowOf(Looper.getMainLooper()).idle();
        layouts.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.repost_credit_layout_1).getVisibility());
        assertEquals(PremiumPurchaseActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor.findViewById(R.id.style_id).performClick();
        editor.findViewById(R.id.photo_of_the_day).performClick();
        assertTrue(editor.subscribeDialog.isShowing());
        assertEquals(3, editor.repostStyleModels.size());
        editor.subscribeDialog.findViewById(R.id.subscribeButton).performClick();
        assertEquals(PremiumPurchaseActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
