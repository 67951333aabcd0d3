/*
 * Runs Top9JobService as the job dispatcher starts it, then follows its output through
 * Top9TemplateActivity to Top9FinalActivity. runTheJob saves a token, schedules a job for demo,
 * and drains started services until it reaches the one aimed at the job service. It then starts
 * that service and waits for the activity intent the job fires. One test blocks a single download
 * with a folder, showing that the gap becomes a null slot and the template still opens. The other
 * checks the nine paths in the hidden per-user folder and samples the saved collage cell by cell
 * against the source images.
 */
package com.eldavia.jobservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.Top9FinalActivity;
import com.eldavia.Activities.Top9TemplateActivity;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Top9JobServiceTest {

    /** Schedules the job for "demo", runs it, and returns the intent it starts. */
    private static Intent runTheJob(Application app) {
        // The server must be up before the job makes its requests; the token saved next is the one
        // sent for user demo.
        TestBackend.start();
        new ProfileSharedPreferencesManager(app).putToken("demo-token");
        Bundle extras = new Bundle();
        extras.putString("username", "demo");
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(app);
        dispatcher.schedule(dispatcher.newJobBuilder().setService(Top9JobService.class).setExtras(extras).build());
        // The dispatcher may start other services first, so those are skipped. If the queue runs
        // dry, getNextStartedService gives null and the loop ends in a NullPointerException.
        Intent job;
        do {
            job = shadowOf(app).getNextStartedService();
        } while (job.getComponent() == null || !job.getComponent().getClassName().equals(Top9JobService.class.getName()));
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        Robolectric.buildService(Top9JobService.class, job).create().startCommand(0, 1);

        Intent[] template = new Intent[1];
        // A one-slot array lets the lambda keep the intent it finds. The wait ends at the first
        // started activity, which must be the template.
        TestBackend.await(() -> (template[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Top9TemplateActivity.class.getName(), template[0].getComponent().getClassName());
        return template[0];
    }

    @Test
    public void anImageThatCannotBeSavedLeavesAnEmptyCellAndTheTemplateStillOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // the fifth image's file cannot be written: a folder stands at its name
        File blocked = new File(Top9JobService.DOWNLOAD_BASE_DIRECTORY, ".demo/demo_5.jpg");
        // Any leftover file is removed first, because mkdirs returns false when the path already
        // exists and the assertion would then fail.
        blocked.delete();
        assertTrue(blocked.mkdirs());
        try {
            Intent template = runTheJob(app);
            String[] images = template.getStringArrayExtra("images");
            assertEquals(9, images.length);
            assertNull(images[4]);
            // The sixth image is still saved after the fifth fails, so one failure does not stop
            // the rest.
            assertTrue(new File(images[5]).length() > 0);

            Top9TemplateActivity activity = Robolectric.buildActivity(Top9TemplateActivity.class, template).setup().get();
            // With one cell empty, the template still produces a preview.
            TestBackend.await(() -> activity.previewImageView.getDrawable() != null);
        } finally {
            // The blocking folder is removed even when an assertion fails; delete succeeds because
            // the folder is empty.
            blocked.delete();
        }
    }

    @Test
    public void scheduledJobDownloadsTheTopNineAndTheTemplateSavesTheirCollage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] template = {runTheJob(app)};
        // The job starts the template from a service context, which calls for
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((template[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The expected folder is built here from public DCIM, independently of
        // DOWNLOAD_BASE_DIRECTORY.
        File top9 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Gbox/Top9");
        String[] images = template[0].getStringArrayExtra("images");
        assertEquals(9, images.length);
        for (int i = 0; i < 9; i++) {
            // Images are numbered from 1 in the hidden .demo folder, in array order.
            assertEquals(new File(top9, ".demo/demo_" + (i + 1) + ".jpg").getPath(), images[i]);
            assertTrue(new File(images[i]).length() > 0);
        }

        Top9TemplateActivity activity = Robolectric.buildActivity(Top9TemplateActivity.class, template[0]).setup().get();
        TestBackend.await(() -> activity.previewImageView.getDrawable() != null);
        // Continue saves the collage next to the user folder and starts the final screen with its
        // path.
        activity.findViewById(R.id.continueButton).performClick();
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals(Top9FinalActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("demo", last.getStringExtra("username"));
        assertEquals(new File(top9, "demo_Top9.jpg").getPath(), last.getStringExtra("image"));

        // style 1: a 150 px banner over the 3x3 collage of the nine posts, most liked first
        Bitmap saved = BitmapFactory.decodeFile(last.getStringExtra("image"));
        assertEquals(1080, saved.getWidth());
        // The height of 1230 is the 1080 px collage plus the 150 px banner.
        assertEquals(1230, saved.getHeight());
        // Cell i sits in column i % 3 and row i / 3, sampled 176 px into each 363 px step. For
        // example, i = 4 gives (539, 150 + 363 + 176 = 689). A per-channel tolerance under 12
        // absorbs JPEG compression and scaling.
        for (int i = 0; i < 9; i++) {
            Bitmap post = BitmapFactory.decodeFile(images[i]);
            int expected = post.getPixel(post.getWidth() / 2, post.getHeight() / 2);
            int actual = saved.getPixel((i % 3) * 363 + 176, 150 + (i / 3) * 363 + 176);
            assertTrue("cell " + i, Math.abs(Color.red(expected) - Color.red(actual)) < 12
                    && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                    && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
        }
    }
}
