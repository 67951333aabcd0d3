/*
 * Stand-in for k4l-video-trimmer's K4LVideoTrimmer view (the library is not served): it plays the
 * video above a Save and a Cancel button. Save copies the video's first maxDuration seconds, with
 * Android's MediaExtractor and MediaMuxer, into a new mp4 under Movies/ and hands that file's URI
 * to the listener; Cancel tells the listener.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.dageek.eldavia_android.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Unlike the library, there is no timeline or range bar, so the copy always starts at the video's
 * beginning and stops at the length limit or the video's end.
 */
public class K4LVideoTrimmer extends LinearLayout {

    private final VideoView mVideoView;
    private Uri mSrc;
    private int mMaxDuration;
    private OnTrimVideoListener mOnTrimVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> mOnTrimVideoListener.cancelAction());
        Button save = new Button(context);
        save.setText(R.string.keyboard_save);
        save.setOnClickListener(v -> onSave());
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    /** The longest the trimmed video may be, in seconds. */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void setVideoURI(final Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(videoURI);
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }

    /**
     * Trimming runs on the UI thread inside the click handler, where the library trims in a
     * background task.
     */
    private void onSave() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File out = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
        try {
            dir.mkdirs();
            trim(out, mMaxDuration * 1000L);
        } catch (IOException | RuntimeException e) {
            Log.e("K4LVideoTrimmer", "Unable to trim " + mSrc, e);
            mOnTrimVideoListener.cancelAction();
            return;
        }
        mOnTrimVideoListener.getResult(Uri.fromFile(out));
    }

    /** Copies every track's samples before endUs into out. */
    private void trim(File out, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            extractor.setDataSource(getContext(), mSrc, null);
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < tracks.length; i++) {
                extractor.selectTrack(i);
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() < endUs) {
                    info.offset = 0;
                    info.presentationTimeUs = extractor.getSampleTime();
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(tracks[i], buffer, info);
                    buffer.clear();
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
            muxer.stop();
        } finally {
            muxer.release();
            extractor.release();
        }
    }
}
