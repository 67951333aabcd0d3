/*
 * Robolectric tests of the Top 9 template screen, fed nine blank 20x20 PNG posts from the cache
 * directory and nine zero like counts. open waits until the style list holds ten items and the
 * preview is visible. The first test uses native graphics, so the rendered preview has real
 * pixels: it picks the last style and counts the rows in one pixel column that have a given
 * colour. The second test checks that a locked style shows the premium banner and blocks Continue,
 * and that the banner starts the purchase screen with its request code.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Top9TemplateActivityTest {

    /** The template screen as the Top 9 job opens it, with nine downloaded posts. */
    private static Top9TemplateActivity open() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // One file path per post, passed as "images" alongside an array of nine zero likes.
        String[] images = new String[9];
        for (int i = 0; i < 9; i++) {
            File file = new File(app.getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images[i] = file.getPath();
        }
        Intent intent = new Intent(app, Top9TemplateActivity.class).putExtra("username", "demo")
                .putExtra("images", images).putExtra("likes", new int[9]);
        Top9TemplateActivity activity = Robolectric.buildActivity(Top9TemplateActivity.class, intent).setup().get();
        // Ten styles are expected in the list.
        TestBackend.await(() -> activity.top9TemplateImageAdapter.getItemCount() == 10
                && activity.previewImageView.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLastStyleShowsItsWholeEmojiBelowTheCollage() throws IOException {
        Top9TemplateActivity activity = open();
        // Scrolling first lays out position 9. findViewHolderForAdapterPosition returns null for
        // an item that is not laid out.
        activity.nineTemplateListView.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        activity.nineTemplateListView.findViewHolderForAdapterPosition(9).itemView.performClick();
        TestBackend.await(() -> activity.previewImageView.getVisibility() == View.VISIBLE);

        Bitmap preview = ((BitmapDrawable) activity.previewImageView.getDrawable()).getBitmap();
        // Only column x=540 is scanned, and a row counts when that pixel exactly matches the
        // emoji's colour.
        int emojiRows = 0;
        for (int y = 0; y < preview.getHeight(); y++) {
            if (preview.getPixel(540, y) == 0xff3c3bc8) { // top9_thankyou's colour
                emojiRows++;
            }
        }
        // 180 matching rows shows the emoji at full height. A clipped emoji would give fewer.
        assertEquals(180, emojiRows);
    }

    @Test
    public void aLockedStyleBlocksContinueAndItsBannerOpensPremium() throws IOException {
        Top9TemplateActivity activity = open();

        // without a subscription the last four of the ten styles are locked
        activity.nineTemplateListView.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 6 is the first of the four locked styles, positions 6 to 9.
        activity.nineTemplateListView.findViewHolderForAdapterPosition(6).itemView.performClick();
        View banner = activity.findViewById(R.id.top_9_premium_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(R.id.continueButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Continue starts nothing while a locked style is selected.
        assertNull(shadow.getNextStartedActivity());

        banner.performClick();
        // The banner starts the purchase screen for a result, so the request code can be checked.
        ShadowActivity.IntentForResult premium = shadow.getNextStartedActivityForResult();
        assertEquals(PremiumPurchaseActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals(PremiumPurchaseActivity.PREMIUM_REQUEST_CODE, premium.requestCode);
        // a result for any other request goes through the billing processor
        activity.onActivityResult(42, Activity.RESULT_CANCELED, null);
    }
}
