package com.eldavia.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Tap Here page themes and the local copies of the profile picture and link thumbnails. Images are
 * stored under the app's files folder by a unique bare file name, which is also the name they are
 * uploaded under, so the page can point at them.
 */
public class TaphereUtils {
    public static final String THEME_BLUE = "blue";
    public static final String THEME_RUST = "rust";
    public static final String THEME_ROSE = "rose";
    public static final String THEME_GREEN = "green";

    private static final String PROFILE_FOLDER = "dp";
    private static final String LINK_FOLDER = "thumbnails";

    public static String saveProfileImage(Context context, Bitmap bitmap) {
        return save(context, PROFILE_FOLDER, bitmap);
    }

    public static String saveProfileImage(Context context, Uri uri) {
        return save(context, PROFILE_FOLDER, uri);
    }

    public static String saveLinkImage(Context context, Bitmap bitmap) {
        return save(context, LINK_FOLDER, bitmap);
    }

    public static String saveLinkImage(Context context, Uri uri) {
        return save(context, LINK_FOLDER, uri);
    }

    /** The stored picture of that name, or null when there is none here. */
    public static File getProfileImage(Context context, String name) {
        return find(context, PROFILE_FOLDER, name);
    }

    public static File getLinkImage(Context context, String name) {
        return find(context, LINK_FOLDER, name);
    }

    private static File folder(Context context, String folder) {
        File dir = new File(context.getFilesDir(), "taphere/" + folder);
        dir.mkdirs();
        return dir;
    }

    private static File find(Context context, String folder, String name) {
        if (name == null || name.isEmpty()) return null;
        File file = new File(folder(context, folder), name);
        return file.exists() ? file : null;
    }

    private static String save(Context context, String folder, Bitmap bitmap) {
        if (bitmap == null) return null;
        String name = UUID.randomUUID() + ".jpg";
        try (OutputStream out = new FileOutputStream(new File(folder(context, folder), name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return name;
        } catch (Exception e) {
            return null;
        }
    }

    private static String save(Context context, String folder, Uri uri) {
        String name = UUID.randomUUID() + ".jpg";
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(new File(folder(context, folder), name))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return name;
        } catch (Exception e) {
            return null;
        }
    }
}
