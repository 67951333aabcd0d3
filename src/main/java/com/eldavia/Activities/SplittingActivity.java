/*
 * Runs the whole split on the disk executor and posts only the part count back to the main thread
 * for showResult. split reads the duration once, derives the part count, then calls writePart for
 * each window. writePart opens a fresh MediaExtractor and MediaMuxer for every output file. Any
 * IOException or RuntimeException aborts the remaining parts and reports 0, while files already
 * written stay in the folder and the gallery.
 */
package com.eldavia.Activities;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.AppExecutors;
import com.eldavia.Util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts the video of the "VideoURI" extra into consecutive parts of a story's length (15 s, the
 * last one shorter) with MediaExtractor and MediaMuxer, saves them under
 * DCIM/<app name>/<video splitter>/, adds them to the gallery, and says how many were saved.
 */
public class SplittingActivity extends AppCompatActivity {

    /**
     * Length of one part in milliseconds; split multiplies it by 1000 because the extractor works
     * in microseconds.
     */
    public static final long PART_DURATION_MS = 15000;

    private final AppExecutors appExecutors = new AppExecutors();

    /** The number of parts a video of durationMs milliseconds is cut into. */
    public static int getPartCount(long durationMs) {
        // Ceiling division: 31000 ms gives (31000 + 14999) / 15000 = 3 parts, exactly 30000 ms
        // gives 2, and 0 ms gives 0, which showResult reports as a failure.
        return (int) ((durationMs + PART_DURATION_MS - 1) / PART_DURATION_MS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splitting);
        Uri videoUri = getIntent().getParcelableExtra("VideoURI");
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                getString(R.string.app_name) + "/" + getString(R.string.module_video_splitter));
        // Reading and muxing block, so they run off the main thread; showResult touches views and
        // is therefore posted to mainThread.
        appExecutors.diskIO().execute(() -> {
            int parts = split(videoUri, folder);
            appExecutors.mainThread().execute(() -> showResult(parts, folder));
        });
    }

    private void showResult(int parts, File folder) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        TextView statusText = findViewById(R.id.statusText);
        if (parts > 0) {
            statusText.setText(getString(R.string.keyboard_split_done, parts, folder.getPath()));
            // RESULT_OK is set only when at least one part was written; otherwise the caller gets
            // the default cancelled result.
            setResult(RESULT_OK);
        } else {
            statusText.setText(R.string.keyboard_split_failed);
        }
    }

    /** Writes the parts and returns how many, or 0 when the video cannot be read. */
    private int split(Uri videoUri, File folder) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, videoUri);
            // A missing duration makes Long.parseLong throw, and the catch turns that into 0
            // parts.
            long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            folder.mkdirs();
            // The shared timestamp prefix groups one run's files and keeps them from overwriting
            // an earlier split's.
            String name = "split_" + System.currentTimeMillis() + "_";
            int parts = getPartCount(durationMs);
            for (int part = 0; part < parts; part++) {
                File file = new File(folder, name + (part + 1) + ".mp4");
                // Example: part index 1 covers 15000000 to 30000000 microseconds.
                writePart(videoUri, file, part * PART_DURATION_MS * 1000, (part + 1) * PART_DURATION_MS * 1000);
                Utils.addVideoToGallery(file.getPath(), this);
            }
            return parts;
        } catch (IOException | RuntimeException e) {
            Log.e("SplittingActivity", "Unable to split " + videoUri, e);
            return 0;
        }
    }

    /** Copies each track's samples from the key frame at or before startUs up to endUs into file. */
    private void writePart(Uri videoUri, File file, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            extractor.setDataSource(this, videoUri, null);
            // Muxer track indexes can differ from source ones, so tracks maps each source track to
            // its muxer track.
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            // Every track has to be added before start, because MediaMuxer accepts no addTrack
            // afterwards.
            muxer.start();
            // One 1 MiB buffer is reused for every sample, reset by clear() after each write.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < tracks.length; i++) {
                // Tracks are copied one after another: only the selected track is read, and it is
                // unselected before the next one.
                extractor.selectTrack(i);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long firstUs = -1;
                // The loop stops at the end of the stream, when the size is negative, or at the
                // first sample at or past endUs.
                while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() < endUs) {
                    firstUs = firstUs < 0 ? extractor.getSampleTime() : firstUs;
                    info.offset = 0;
                    // Times are shifted so each track of a part starts at 0. Because the seek
                    // lands on the preceding key frame, a part can begin a little before its 15 s
                    // mark and repeat the end of the previous part.
                    info.presentationTimeUs = extractor.getSampleTime() - firstUs;
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(tracks[i], buffer, info);
                    buffer.clear();
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
            muxer.stop();
        } finally {
            // Both native objects are released even when writing throws; stop is skipped in that
            // case.
            muxer.release();
            extractor.release();
        }
    }
}
