/*
 * Stand-in for k4l-video-trimmer's listener (the library is not served): the trimmed file's URI,
 * or a cancel.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void getResult(final Uri uri);

    void cancelAction();
}
