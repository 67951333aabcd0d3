/*
 * Runs the glitch screen end to end on real pixel data. A two-colour PNG is written to the cache
 * and returned as the result of the pick intent that the upload button starts. The apply and save
 * buttons are then clicked in that order. The test checks four things: exactly one file lands in
 * the DCIM folder named after the app and the photo-effects module, it has the size of the
 * activity's image, the colours near the red/blue seam are disturbed, and the single stored use
 * drops to zero.
 */
package com.eldavia.GlitchModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.dageek.eldavia_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchActivityTest {

    @Test
    public void aPickedPhotoIsGlitchedAndSavedUnderPhotoEffects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The save writes to public external storage, so the write permission is granted before
        // the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One remaining use is stored here, and the last assertion expects the save to spend it
        // and leave 0.
        app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.UserModuleCount), 1).apply();
        // red on the left half, blue on the right
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The rectangle covers x 100 to 200, so the seam between red and blue sits at x = 100.
        new Canvas(photo).drawRect(100, 0, 200, 100, blue);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        GlitchActivity activity = Robolectric.buildActivity(GlitchActivity.class).setup().get();
        activity.findViewById(R.id.upload_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The result is delivered against the same intent the activity started, carrying a file
        // URI to the PNG.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        activity.findViewById(R.id.image_glitch_apply).performClick();
        activity.findViewById(R.id.image_glitch_save).performClick();

        // listFiles gives null if the folder was never made, so a missing save fails here with an
        // exception rather than on the count.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                app.getString(R.string.app_name) + "/" + app.getString(R.string.module_photo_effects)).listFiles();
        assertEquals(1, saved.length);
        Bitmap glitched = BitmapFactory.decodeFile(saved[0].getPath());
        // The size is compared with the activity's image field, not with the 200 x 100 source.
        assertEquals(activity.image.getWidth(), glitched.getWidth());
        assertEquals(activity.image.getHeight(), glitched.getHeight());
        // at the edge of the halves the colour channels are pulled apart: red loses its red
        int x = glitched.getWidth() / 2 - 2;
        int y = glitched.getHeight() / 2;
        assertTrue(Color.red(glitched.getPixel(x, y)) < 128 || Color.blue(glitched.getPixel(x + 4, y)) < 128);
        assertEquals(0, app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE)
                .getInt(app.getString(R.string.UserModuleCount), -1));
    }
}
