/*
 * Keeps a VideoView at the video's aspect ratio: resize stores the video's size and asks for a new
 * layout, and onMeasure then shrinks one side of the offered space so that the two sides keep that
 * ratio.
 */
package com.eldavia.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes the video's size through resize() and then fills the space it is given
 * with that aspect ratio.
 */
public class CustomVideoView extends VideoView {
    public int mVideoWidth, mVideoHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until resize has been given a positive width and height, the size VideoView measured for
        // itself is kept.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Cross-multiplying compares the two ratios without division: for 1080x1920 space and a
        // 1920x1080 video, 1080*1080 is not more than 1920*1920, so height becomes 1080*1080/1920
        // = 607.
        if (width * mVideoHeight > height * mVideoWidth) {
            width = height * mVideoWidth / mVideoHeight;
        } else {
            height = width * mVideoHeight / mVideoWidth;
        }
        setMeasuredDimension(width, height);
    }
}
