/*
 * A Robolectric test of the trim screen. It registers a fake 40.5 s video with the media shadows
 * and opens the screen with the path extra. It then checks the trimmer's maximum duration, presses
 * Save, and requires a toast naming a non-empty saved file and a finishing activity. fakeVideo is
 * shared with VideoSplitStartActivityTest.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Button;

import com.dageek.eldavia_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {

    /** A video at path that Robolectric's media shadows can read: durationMs long, one track. */
    static void fakeVideo(Context context, Uri uri, long durationMs) {
        // The duration is stored as a string under the data source for this uri, since retriever
        // metadata values are strings.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // One 320x240 AVC track with four bytes of sample data, so the extractor has something to
        // copy.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri, null),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[]{1, 2, 3, 4});
    }

    @Test
    public void aVideoPathIsTrimmedAndTheSavedFileToasted() {
        Context context = RuntimeEnvironment.getApplication();
        String path = new File(context.getCacheDir(), "clip.mp4").getPath();
        fakeVideo(context, Uri.fromFile(new File(path)), 40500);
        fakeVideo(context, Uri.parse(path), 40500);
        // as MainActivity.startTrimActivity builds it
        Intent intent = new Intent(context, TrimmerActivity.class)
                .putExtra(context.getString(R.string.extra_video_path).toUpperCase(), path);
        // The 40500 ms clip comes out below as a 40000 ms maximum.
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();

        K4LVideoTrimmer trimmer = activity.findViewById(R.id.timeLine);
        // the whole clip may be kept: 40 s, in the milliseconds the trimmer keeps
        assertEquals(40000, (int) ReflectionHelpers.getField(trimmer, "mMaxDuration"));
        // Save is found by position, as the second child of the trimmer's second child. A change
        // to the trimmer's layout breaks this lookup.
        Button save = (Button) ((android.view.ViewGroup) trimmer.getChildAt(1)).getChildAt(1);
        save.performClick();
        // Runs the queued save work, so the toast and finish have happened before the checks.
        ShadowLooper.idleMainLooper();

        String toast = ShadowToast.getTextOfLatestToast();
        // The saved path is taken from the first '/' in the toast. The next line rebuilds the
        // whole message to check the rest of it.
        File saved = new File(toast.substring(toast.indexOf('/')));
        assertEquals(context.getString(R.string.video_saved_at, saved.getPath()), toast);
        assertTrue(saved.length() > 0);
        assertTrue(activity.isFinishing());
    }
}
