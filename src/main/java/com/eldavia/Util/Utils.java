package com.eldavia.Util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.dageek.eldavia_android.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers shared by the modules: decoding a picked image, scaling it, and adding a saved
 * file to the gallery.
 */
public class Utils {

    /** Images above this many pixels are refused as too large. */
    public static final long MAX_PIXELS = 64L * 1000 * 1000;
    /** The longest side a scaled-down decode keeps. */
    public static final int MAX_SIDE = 4096;

    /**
     * Decodes the image at uri. With scaleDown it is sampled down by powers of two until its longest
     * side is at most MAX_SIDE. Throws a RuntimeException whose message holds R.string.too_large
     * for an image above MAX_PIXELS, or another RuntimeException when it cannot be read.
     */
    public static Bitmap getBitmap(Context context, Uri uri, boolean scaleDown) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new RuntimeException("Unable to read the image " + uri);
        }
        if ((long) bounds.outWidth * bounds.outHeight > MAX_PIXELS) {
            throw new RuntimeException(context.getString(R.string.too_large));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (scaleDown && Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new RuntimeException("Unable to read the image " + uri);
        }
        return bitmap;
    }

    /** The image at its own size; refused as getBitmap refuses it. */
    public static Bitmap getOriginalBitmap(Context context, Uri uri) {
        return getBitmap(context, uri, false);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            throw new RuntimeException("Unable to read the image " + uri, e);
        }
    }

    /** Scales the bitmap, keeping its aspect ratio, to the largest size that fits maxWidth x maxHeight. */
    public static Bitmap resizeImage(Bitmap image, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        if (width == image.getWidth() && height == image.getHeight()) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static void addImageToGallery(String filePath, Context context) {
        MediaScannerConnection.scanFile(context, new String[] {filePath}, new String[] {"image/*"}, null);
    }

    public static void addVideoToGallery(String filePath, Context context) {
        MediaScannerConnection.scanFile(context, new String[] {filePath}, new String[] {"video/mp4"}, null);
    }

    /** The file path of a picked media URI, or the URI's own path when the store has none. */
    public static String getRealPathFromURI(Uri uri, Context context) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (path != null) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // not a media store URI
        }
        return uri.getPath();
    }
}
