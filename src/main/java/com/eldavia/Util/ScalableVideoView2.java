/*
 * Extends the library's scalable video view so callers can test whether its inherited media player
 * exists yet, and can ask whether video is playing without failing while that player is still
 * null.
 */
package com.eldavia.Util;

import android.content.Context;
import android.util.AttributeSet;

import com.yqritc.scalablevideoview.ScalableVideoView;

public class ScalableVideoView2 extends ScalableVideoView {
    public ScalableVideoView2(Context context) {
        super(context);
    }

    public ScalableVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True once the inherited mMediaPlayer field holds a player, so callers can guard calls that
     * need it.
     */
    public boolean isMediaPlayerInitialized(){
        return mMediaPlayer != null;
    }

    /**
     * Reports false while mMediaPlayer is null, instead of dereferencing it.
     */
    @Override
    public boolean isPlaying() {
        if (mMediaPlayer == null)
            return false;
        return mMediaPlayer.isPlaying();
    }
}
