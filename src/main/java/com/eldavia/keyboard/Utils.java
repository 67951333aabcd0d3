package com.eldavia.keyboard;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The keyboard's media helpers: the gallery's albums and pages of images from MediaStore, and the
 * folder and content URIs of the files (stickers, GIFs) it sends to the editor.
 */
public class Utils {

    /** Images shown per gallery page. */
    public static final int PAGE_SIZE = 100;
    public static final String AUTHORITY = "com.dageek.eldavia_android.provider";

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /** The names of the albums that hold images, newest image's album first. */
    public static List<String> getBucketNames(Context context) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        try (Cursor cursor = context.getContentResolver().query(IMAGES,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    names.add(cursor.getString(0));
                }
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Page pageNo (from 0) of the album's images, newest first, PAGE_SIZE at most, of the MIME types
     * the editor accepts ("image/*" and the like match a whole family). Each image's path is its
     * content URI.
     */
    public static List<KeyboardImage> getAllShownImagesPath(Context context, String bucket, String[] mimeTypes, int pageNo) {
        List<String> args = new ArrayList<>();
        args.add(bucket);
        StringBuilder mimes = new StringBuilder();
        for (String mime : mimeTypes == null ? new String[0] : mimeTypes) {
            mimes.append(mimes.length() == 0 ? "" : " OR ").append(MediaStore.Images.Media.MIME_TYPE).append(" LIKE ?");
            args.add(mime.replace('*', '%'));
        }
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?"
                + (mimes.length() == 0 ? "" : " AND (" + mimes + ")");
        List<KeyboardImage> images = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(IMAGES,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE},
                selection, args.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToPosition(pageNo * PAGE_SIZE)) {
                return images;
            }
            do {
                Uri uri = ContentUris.withAppendedId(IMAGES, cursor.getLong(0));
                images.add(new KeyboardImage(uri.toString(), cursor.getString(1)));
            } while (images.size() < PAGE_SIZE && cursor.moveToNext());
        }
        return images;
    }

    /** The URI an image is shown and sent by. */
    public static String getFullPath(KeyboardImage image) {
        return image.getPath();
    }

    /** Scales the bitmap down, keeping its aspect ratio, to fit maxWidth x maxHeight. */
    public static Bitmap resizeBitmapWithAspectRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            return bitmap;
        }
        return com.eldavia.Util.Utils.resizeImage(bitmap, maxWidth, maxHeight);
    }

    /** The folder of the files being sent, emptied of the previous ones. */
    public static String cleanAndGetGifPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Keyboard/temp");
        dir.mkdirs();
        File[] old = dir.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        return dir.getAbsolutePath();
    }

    /** A copy of a downloaded GIF in the folder of the files being sent. */
    public static File copyCachedFileToKnownLocation(File cacheFile) {
        File newFile = new File(cleanAndGetGifPath(), System.currentTimeMillis() + ".gif");
        try (InputStream in = new FileInputStream(cacheFile); OutputStream out = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new RuntimeException("Unable to copy " + cacheFile, e);
        }
        return newFile;
    }

    /** The content URI that the app's file provider gives the file. */
    public static Uri getImageContentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
