/*
 * Drives the ImageEditing screen under Robolectric with native graphics, so real bitmaps are
 * drawn, saved and decoded, and checks actual pixels. Each test prepares storage, permissions and
 * a use count through ImageTestSupport. It feeds in striped PNGs whose colour at each column is
 * known, then taps the tools in turn: background, crop, border and finish. For a crop,
 * CropActivity is built from the intent ImageEditing started, and its result intent is handed back
 * through receiveResult, so one activity is driven at a time. The PlatformMediaBitmap shadow makes
 * MediaStore decode the picked file's real pixels.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageTestSupport.PlatformMediaBitmap.class)
public class ImageEditingTest {

    @Test
    public void aPickedPhotoIsCroppedBorderedAndSavedAsASquarePost() throws Exception {
        // Three uses are stored up front, and the assert after the pick expects 2, so loading a
        // photo spends exactly one use.
        Application app = ImageTestSupport.device(3);
        ImageEditing activity = Robolectric.buildActivity(ImageEditing.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.upload_button).performClick();
        // receiveResult must get this same started intent so that Robolectric delivers the result
        // under its request code, here 5.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(5, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ImageTestSupport.stripes(app, 400, 200, Color.RED, Color.BLUE)));
        assertEquals(2, ImageTestSupport.uses(app));

        // the photo is fitted to 2400 px (Utils.resizeImage); blur: its blurred copy fills the square
        activity.findViewById(R.id.no_crop_blur).performClick();
        // The shown bitmap is read straight off the ImageView. The 400x200 photo fitted to 2400
        // wide is 2400x1200, so pixel (2,2) lies above it in the square; not being white there
        // shows that the blurred copy filled the background.
        Bitmap shown = ((BitmapDrawable) activity.editableImage.getDrawable()).getBitmap();
        assertEquals(2400, shown.getWidth());
        assertFalse(ImageTestSupport.sameColor(Color.WHITE, shown.getPixel(2, 2)));

        // crop to a square in CropActivity
        activity.findViewById(R.id.no_crop_cropping).performClick();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(3000, crop.requestCode);
        // The looper is idled after setup so that posted work, such as loading the image, runs
        // before Done is tapped.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.image_crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result intent is passed back under the crop request, so ImageEditing
        // receives the square crop in place of the photo.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // a white border of 10 % of the side
        activity.findViewById(R.id.no_crop_letterbox).performClick();
        SeekBar letterbox = activity.findViewById(R.id.letterbox_seekbar);
        letterbox.setProgress(10);
        // setProgress does not call onStopTrackingTouch, so it is called by hand. The "10%" label
        // is only checked after that call.
        shadowOf(letterbox).getOnSeekBarChangeListener().onStopTrackingTouch(letterbox);
        assertEquals("10%", ((TextView) activity.findViewById(R.id.textView)).getText().toString());

        activity.findViewById(R.id.finishButton).performClick();
        // A one-element array lets the lambda keep the intent it found, since a local captured by
        // a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // the pick and the crop were started before
        TestBackend.await(() -> (next[0] = shadow.getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(NoCropFinalActivity.class.getName()));
        // The post comes back as a content URI under the app's FileProvider authority, and exactly
        // one file must be in the DCIM folder.
        Uri saved = Uri.parse(next[0].getStringExtra("bitmap"));
        assertEquals("com.dageek.eldavia_android.provider", saved.getAuthority());
        assertEquals(1, ImageTestSupport.dcim("No Crop Post").list().length);
        Bitmap post;
        try (InputStream in = app.getContentResolver().openInputStream(saved)) {
            post = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, post.getWidth()); // the crop of the picked 400x200 photo
        assertEquals(200, post.getHeight());
        // On the 200 px side, pixels 5 px from an edge fall in the white border. x=50 lies in the
        // red left half and x=150 in the blue right half.
        assertTrue(ImageTestSupport.sameColor(Color.WHITE, post.getPixel(5, 100)));
        assertTrue(ImageTestSupport.sameColor(Color.RED, post.getPixel(50, 100)));
        assertTrue(ImageTestSupport.sameColor(Color.BLUE, post.getPixel(150, 100)));
        assertTrue(ImageTestSupport.sameColor(Color.WHITE, post.getPixel(100, 5)));

        // The final screen is built from the intent that ImageEditing started, so it gets the same
        // "bitmap" extra; sharing must target the expected package and carry the saved URI as
        // EXTRA_STREAM.
        NoCropFinalActivity last = Robolectric.buildActivity(NoCropFinalActivity.class, next[0]).setup().get();
        last.findViewById(R.id.image_share).performClick();
        Intent share = shadowOf(last).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aWideFlatPhotoTakesABorderAsLargeAsItsHeight() throws Exception {
        Application app = ImageTestSupport.device(3);
        Uri photo = ImageTestSupport.stripes(app, 1000, 100, Color.RED, Color.BLUE);
        // The photo comes in as the launch intent's data, so no picker is started.
        ImageEditing activity = Robolectric.buildActivity(ImageEditing.class, new Intent().setData(photo)).setup().get();
        activity.findViewById(R.id.no_crop_letterbox).performClick();
        SeekBar letterbox = activity.findViewById(R.id.letterbox_seekbar);
        letterbox.setProgress(10);
        shadowOf(letterbox).getOnSeekBarChangeListener().onStopTrackingTouch(letterbox);

        // 10 % of the 2400 px square is all the 240 px the photo is high: it is drawn 1 px high
        Bitmap shown = ((BitmapDrawable) activity.editableImage.getDrawable()).getBitmap();
        assertEquals(2400, shown.getHeight());
        // The 1 px strip is centred on row 1199 of the 2400 px square, and x=1800 lies in the
        // right half, the blue stripe.
        assertTrue(ImageTestSupport.sameColor(Color.BLUE, shown.getPixel(1800, 1199)));
    }

    @Test
    public void theFirstPaletteEntryPicksAndCropsABackgroundPhotoAtTheChosenRatio() throws Exception {
        Application app = ImageTestSupport.device(3);
        Uri photo = ImageTestSupport.stripes(app, 400, 200, Color.RED, Color.BLUE);
        ImageEditing activity = Robolectric.buildActivity(ImageEditing.class, new Intent().setData(photo)).setup().get();
        activity.findViewById(R.id.no_crop_bgcolor).performClick();
        // Idling lets the colour list lay out so that its view holders exist for
        // findViewHolderForAdapterPosition.
        shadowOf(Looper.getMainLooper()).idle();
        // a palette colour fills the square around the photo
        activity.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.color_view).performClick();
        // Palette entry 2 is a plain colour, so the corner pixel must equal it exactly, alpha
        // included.
        assertEquals(0xffe15141, ((BitmapDrawable) activity.editableImage.getDrawable()).getBitmap().getPixel(2, 2));
        // Entry 0 instead starts CropActivity for result under request code 1000.
        activity.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.color_view).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, crop.requestCode);

        // without an image CropActivity first lets the user pick one
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // The cropper, started without an image, launches its own pick, which is answered with a
        // 300x300 green square.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ImageTestSupport.stripes(app, 300, 300, Color.GREEN)));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ratios = cropper.findViewById(R.id.image_crop_ratios);
        ratios.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick(); // 4:5
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.image_crop_done).performClick();
        Intent result = shadowOf(cropper).getResultIntent();
        // The result carries the crop as a file URI string under "bitmap". The 0.02 tolerance
        // absorbs pixel rounding of the 4:5 shape.
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(result.getStringExtra("bitmap")).getPath());
        assertEquals(4 / 5f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        Bitmap shown = ((BitmapDrawable) activity.editableImage.getDrawable()).getBitmap();
        // The green crop now fills the corner. The 400x200 photo fitted to 2400 wide spans rows
        // 600 to 1800, so (100, 1200) sits in its red left stripe.
        assertTrue(ImageTestSupport.sameColor(Color.GREEN, shown.getPixel(2, 2)));
        assertTrue(ImageTestSupport.sameColor(Color.RED, shown.getPixel(100, 1200))); // the photo, fitted to 2400 px
    }
}
