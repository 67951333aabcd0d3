/*
 * Robolectric tests of the video-split start screen and SplittingActivity. A picked video, after
 * the storage permission is granted, is split into three story-length files in the app's DCIM
 * folder. A shared video opens without the picker. Part counts round up per 15 s, and a used-up
 * free quota sends the user to the premium screen. setFreeUses writes the remaining count before
 * each screen is built, because the start screen checks it on setup.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSplitStartActivityTest {

    /**
     * The application context, used for prefs, strings and the fake videos.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void setFreeUses(int count) {
        SharedPreferences counts = context.getSharedPreferences(context.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the count is stored before the activity is built.
        counts.edit().putInt(context.getString(R.string.UserModuleCount), count).commit();
    }

    @Test
    public void aPickedVideoIsSplitIntoStoryParts() {
        setFreeUses(3);
        Uri video = Uri.parse("content://media/external/video/media/7");
        // A 40000 ms video: 40000 / 15000 is about 2.67, which rounds up to 3 parts, matching the
        // three files expected below.
        TrimmerActivityTest.fakeVideo(context, video, 40000);
        VideoSplitStartActivity start = Robolectric.buildActivity(VideoSplitStartActivity.class).setup().get();
        // the read permission is asked first; once granted, the picker opens
        assertEquals(56, shadowOf(start).getLastRequestedPermission().requestCode);
        shadowOf(start).getNextStartedActivityForResult(); // the permission dialog, not the picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED.
        start.onRequestPermissionsResult(56, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});

        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        // The started intent is a chooser, and the actual picker is wrapped inside it as
        // EXTRA_INTENT.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        // Delivers the picked video's URI as the picker's result.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));

        start.findViewById(R.id.startSplitButton).performClick();
        ShadowActivity.IntentForResult split = shadowOf(start).getNextStartedActivityForResult();
        // The splitting screen is started with request code 57 and receives the URI as "VideoURI".
        assertEquals(57, split.requestCode);
        assertEquals(video, split.intent.getParcelableExtra("VideoURI"));
        // Built from the exact intent that was started, so it reads the same URI.
        SplittingActivity splitting = Robolectric.buildActivity(SplittingActivity.class, split.intent).setup().get();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                context.getString(R.string.app_name) + "/" + context.getString(R.string.module_video_splitter));
        // The output folder is listed only once the splitting screen has returned RESULT_OK.
        TestBackend.await(() -> shadowOf(splitting).getResultCode() == Activity.RESULT_OK);
        File[] parts = folder.listFiles();
        assertEquals(3, parts.length);
        for (File part : parts) {
            // Each part is named split_, then digits, then _1, _2 or _3, then .mp4, and must not
            // be empty.
            assertTrue(part.getName(), part.getName().matches("split_\\d+_[123]\\.mp4") && part.length() > 0);
        }
    }

    @Test
    public void aSharedVideoOpensReadyToSplit() {
        setFreeUses(3);
        Uri video = Uri.parse("content://media/external/video/media/8");
        // A video share, as a gallery app would send it, with the URI in EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
        // the share sheet offers this screen (the manifest's filter)
        assertTrue(context.getPackageManager().queryIntentActivities(share, 0).stream()
                .anyMatch(target -> target.activityInfo.name.equals(VideoSplitStartActivity.class.getName())));
        VideoSplitStartActivity start = Robolectric.buildActivity(VideoSplitStartActivity.class,
                share.setClass(context, VideoSplitStartActivity.class)).setup().get();
        assertNull(shadowOf(start).getNextStartedActivityForResult()); // no picker

        start.findViewById(R.id.startSplitButton).performClick();
        // The shared URI goes straight to the splitting screen.
        assertEquals(video, shadowOf(start).getNextStartedActivityForResult().intent.getParcelableExtra("VideoURI"));
    }

    @Test
    public void partsAreStoryLongAndTheQuotaAtZeroLeadsToPremium() {
        // At exactly 15000 ms there is one part, and one more millisecond makes two, so the count
        // rounds up at each 15 s boundary.
        assertEquals(1, SplittingActivity.getPartCount(15000));
        assertEquals(2, SplittingActivity.getPartCount(15001));
        assertEquals(2, SplittingActivity.getPartCount(30000));

        setFreeUses(0);
        VideoSplitStartActivity start = Robolectric.buildActivity(VideoSplitStartActivity.class).setup().get();
        // With no free uses left, the premium screen is started directly, not for a result, and
        // the start screen finishes.
        Intent premium = shadowOf(start).getNextStartedActivity();
        assertEquals(PremiumPurchaseActivity.class.getName(), premium.getComponent().getClassName());
        // The className extra tells the premium screen which feature sent the user there.
        assertEquals("VideoSplitStartActivity", premium.getStringExtra("className"));
        assertTrue(start.isFinishing());
    }
}
