/*
 * Opens a local video file in a trimmer view limited to the clip's full length, then closes on
 * either outcome. After a trim it shows the saved file's path in a toast; on cancel it destroys
 * the trimmer first.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener {


    public K4LVideoTrimmer mVideoTrimmer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        Intent extraIntent = getIntent();
        String path = "";
        if (extraIntent != null) {
            // The extra's key is the resource string in upper case, so the sender must use the
            // same form; without an intent the path stays empty.
            path = extraIntent.getStringExtra(getString(R.string.extra_video_path).toUpperCase());
        }
        mVideoTrimmer = findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(new File(path)));

            String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // Duration metadata is milliseconds as text, e.g. "75500" parses to 75500 and the
            // division below sets a 75-second maximum.
            long duration = Long.parseLong(timeString);
            // The retriever is released as soon as the duration is read; an IOException from
            // release is ignored.
            try { retriever.release(); } catch (java.io.IOException ignored) { }
            // The whole clip length becomes the maximum; the trimmer takes it in seconds.
            mVideoTrimmer.setMaxDuration((int) (duration / 1000));
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(path));

        }
    }



    @Override
    public void getResult(final Uri uri) {
        // The toast is posted to the main thread because the trimmer may report from another
        // thread, while finish runs at once on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();

            }
        });

        finish();
    }

    @Override
    public void cancelAction() {
        mVideoTrimmer.destroy();
        finish();
    }
}
