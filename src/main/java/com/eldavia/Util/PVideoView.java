/*
 * Wraps VideoView so one optional handler hears of playback starting, pausing and completing, and
 * so callers can set a fixed surface size. start and pause notify after the superclass call.
 * Completion reaches the handler only once setEventHandler has installed the listener. onMeasure
 * uses only the stored width, as a floor.
 */
package com.eldavia.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;

public class PVideoView extends VideoView {

    public interface PVideoEventHandler {
        void onPause();
        void onPlay();
        void onComplete();
    }
    /**
     * Assigning this public field directly installs no completion listener; that listener reads
     * the field only when playback ends.
     */
    public PVideoEventHandler eventHandler;

    /**
     * Read only by resizeVideo's setFixedSize call; onMeasure ignores it.
     */
    public int _overrideHeight = 200;
    public int _overrideWidth = 600;

    public PVideoView(Context context) {
        super(context);
    }

    public PVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Installed by setEventHandler, so the handler set there hears of completion.
     */
    private void addCompletionListener()
    {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(eventHandler != null)
                {
                    eventHandler.onComplete();
                }
            }
        });
    }

    public PVideoEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(PVideoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        addCompletionListener();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width spec value is raised to _overrideWidth when smaller, so 400 becomes 600; the
        // height spec passes through unchanged.
        int measuredWidth = widthMeasureSpec;
        if(measuredWidth < _overrideWidth)
        {
            measuredWidth = _overrideWidth;
        }

        setMeasuredDimension(measuredWidth, heightMeasureSpec);
    }

    @Override
    public void pause() {
        super.pause();

        if(eventHandler != null)
        {
            eventHandler.onPause();
        }
    }

    @Override
    public void start() {
        super.start();

        if(eventHandler != null)
        {
            eventHandler.onPlay();
        }
    }

    /**
     * Height comes first here, but setFixedSize takes width first, so resizeVideo(300, 800) gives
     * an 800 by 300 surface; requestLayout reruns onMeasure with the new width floor.
     */
    public void resizeVideo(int height, int width)
    {
        this._overrideHeight = height;
        this._overrideWidth = width;

        getHolder().setFixedSize(this._overrideWidth, this._overrideHeight);
        requestLayout();
        invalidate();
    }

}
