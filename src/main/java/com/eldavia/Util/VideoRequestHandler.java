/*
 * Picasso asks canHandleRequest about each request and claims it on a scheme match alone, without
 * checking the path; load then reads the frame from the URI's path.
 */
package com.eldavia.Util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * Picasso request handler for "video:<path>" URIs: loads a thumbnail frame of the video file.
 */
public class VideoRequestHandler extends RequestHandler {
    public static final String SCHEME_VIDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_VIDEO.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // When no frame can be read, null is returned instead of a Result; a frame that is read is
        // reported as loaded from disk.
        return bitmap == null ? null : new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
