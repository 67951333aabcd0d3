/*
 * Shared fixtures for the image screens' tests. A test usually starts with device(), which points
 * the public folders under external storage, grants both storage permissions and stores a use
 * count; it then builds inputs with stripes() and checks the outputs with dcim() and sameColor().
 * setUses and uses write and read the same preference file and key, so a test can set a count and
 * later see how many uses were spent. The nested shadow, registered through @Config on a test
 * class, replaces MediaStore's getBitmap so that picked URIs decode to their real pixels.
 */
package com.eldavia.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dageek.eldavia_android.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** What the image tools' tests share: a device-like storage, free uses, test images, Instagram. */
final class ImageTestSupport {

    /**
     * The share-target component that installInstagram registers with the package manager.
     */
    static final ComponentName INSTAGRAM = new ComponentName("com.instagram.android", "com.instagram.android.Share");

    private ImageTestSupport() {
    }

    /**
     * Public folders (DCIM) under external storage as on a device, so that the FileProvider's
     * external-path covers them.
     * Storage permission granted and the given number of free uses left.
     */
    static Application device(int uses) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setUses(app, uses);
        return app;
    }

    static void setUses(Context context, int uses) {
        // The preference file and key names come from string resources, so they follow whatever
        // names the app's resources define.
        context.getSharedPreferences(context.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE).edit()
                .putInt(context.getString(R.string.UserModuleCount), uses).apply();
    }

    static int uses(Context context) {
        // Gives -1 when no count has been stored, which tells "never set" apart from zero uses
        // left.
        return context.getSharedPreferences(context.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE)
                .getInt(context.getString(R.string.UserModuleCount), -1);
    }

    static File dcim(String folder) {
        // Resolves to DCIM/Eldavia/<folder> under the public root that device() set. list() and
        // listFiles() return null if the folder was never created.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Eldavia/" + folder);
    }

    /** A width x height PNG in the cache made of equal vertical stripes of the given colours. */
    static Uri stripes(Context context, int width, int height, int... colors) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Stripe i spans i*w/n to (i+1)*w/n in float, so for 400 px and two colours, red
            // covers 0–200 and blue 200–400. A single colour fills the whole bitmap.
            canvas.drawRect(i * width / (float) colors.length, 0, (i + 1) * width / (float) colors.length, height, paint);
        }
        // The file is named by size alone, so a second call with the same size overwrites the
        // earlier file in the cache.
        File file = new File(context.getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the colours written are the
            // colours read back.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Instagram installed, taking shared images. */
    static void installInstagram(Context context) throws IntentFilter.MalformedMimeTypeException {
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(INSTAGRAM);
        for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(INSTAGRAM, filter);
        }
    }

    /** MediaStore's getBitmap as the platform has it (Robolectric's answers a blank 100x100). */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opens the stream through the resolver, so both file and content URIs decode, and
            // try-with-resources closes it.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    static boolean sameColor(int expected, int actual) {
        // Each of red, green and blue may differ by at most 11, and alpha is ignored. For example,
        // (60, 50, 58) matches grey (54, 54, 54).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }
}
