/*
 * Callback interface that reports a picked image's URI and MIME type.
 */
package com.eldavia.keyboard;

import android.net.Uri;

public interface OnImageSelectedListener {

    void imageSelected(Uri uri, String mimeType);

}
