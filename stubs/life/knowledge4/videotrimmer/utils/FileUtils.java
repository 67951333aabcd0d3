/*
 * Stand-in for k4l-video-trimmer's FileUtils (the library is not served): the file path behind a
 * picked video's URI, which MainActivity and HomeFragment hand to TrimmerActivity.
 */
package life.knowledge4.videotrimmer.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /** A file URI's own path; for a content URI the media store's data column, or null. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // not a media store URI
        }
        return null;
    }
}
