/*
 * Robolectric tests that run the publish screen against the stub server, with profile and link
 * rows seeded in the app's database. Each test opens the screen through finish, which waits for
 * the progress bar to disappear, so every later assertion sees the finished publish request. The
 * first test checks the shown and copied link, reads the page back through the app's own API
 * client and fetches both uploaded pictures, then republishes as an update. The second test checks
 * that a name another page already holds produces the failure title and a cancelled result.
 */
package com.eldavia.Activities;

import static com.eldavia.Activities.TaphereFixtures.db;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.TestBackend;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.TaphereModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaphereFinishActivityTest {

    @Test
    public void publishingUploadsThePicturesStoresThePageAndShowsItsLink() throws Exception {
        // signIn returns the stub server's base URL, which is needed to build the expected picture
        // address below.
        String server = TaphereFixtures.signIn("travel-token");
        // The stored name that picture(true) returns is the last segment of the uploaded profile
        // picture's URL.
        String dp = TaphereFixtures.picture(true);
        TaphereFixtures.profile("Trips", "taphere.bio/trips", dp);
        TaphereLinksModel link = new TaphereLinksModel();
        link.setTitle("Map");
        link.setLink("https://example.com/map");
        link.setDescription("");
        // The link image is saved through the link-image path, and its uploaded URL is fetched
        // further down.
        link.setImage(TaphereFixtures.picture(false));
        db().taphereLinkDao().insertTaphereLinks(link);

        TaphereFinishActivity activity = finish(false);
        assertEquals(activity.getString(R.string.taphere_page_published), title(activity));
        TextView shown = activity.findViewById(R.id.taphere_finish_link);
        assertEquals("https://taphere.bio/trips", shown.getText().toString());
        activity.findViewById(R.id.taphere_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://taphere.bio/trips", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The page is read from the server rather than from local rows, so these checks cover what
        // was actually sent.
        TaphereModel page = GboxApiKt.buildGboxApi(RuntimeEnvironment.getApplication()).getPage().execute().body();
        assertEquals("taphere.bio/trips", page.getNamespace());
        assertEquals("Trips", page.getData().getName());
        // The dp URL is the server base, then "Gbox/taphere/uploads/dp/", then the stored file
        // name.
        assertEquals(server + "Gbox/taphere/uploads/dp/" + dp, page.getData().getDp());
        // A 200 status shows the file was uploaded, and not only named in the page.
        assertEquals(200, TaphereFixtures.httpGet(page.getData().getDp()));
        assertEquals(200, TaphereFixtures.httpGet(page.getData().getLinks().get(0).getImage()));

        activity.findViewById(R.id.taphere_done).performClick();
        // After a successful publish, Done returns RESULT_OK. The failure test expects
        // RESULT_CANCELED instead.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // published again as an update: the server's page takes the new name
        TaphereProfileModel profile = db().taphereProfileDao().getAllTaphereProfile2().get(0);
        // The row inserted above is edited in place, so the update sends the same page under a new
        // name.
        profile.setName("Trips 2");
        db().taphereProfileDao().update(profile);
        // With isUpdate set to true, the title switches to the "updated" string.
        TaphereFinishActivity update = finish(true);
        assertEquals(update.getString(R.string.taphere_page_updated), title(update));
        assertEquals("Trips 2", GboxApiKt.buildGboxApi(RuntimeEnvironment.getApplication()).getPage().execute().body().getData().getName());
    }

    @Test
    public void aNameThatAnotherPageHoldsIsNotPublished() {
        TaphereFixtures.signIn("demo-token");
        // No profile picture is given, so the only outcome under test is the rejected name.
        TaphereFixtures.profile("Ann", "taphere.bio/pro_user", null);
        TaphereFinishActivity activity = finish(false);
        assertEquals(activity.getString(R.string.taphere_publish_failed), title(activity));
        activity.findViewById(R.id.taphere_done).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * setup() takes the activity through create, start and resume. The wait then blocks until the
     * publish request has hidden the progress bar.
     */
    private static TaphereFinishActivity finish(boolean isUpdate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaphereFinishActivity.class).putExtra("isUpdate", isUpdate);
        TaphereFinishActivity activity = Robolectric.buildActivity(TaphereFinishActivity.class, intent).setup().get();
        TestBackend.await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Reads the outcome text that the tests compare with the published, updated and failed
     * strings.
     */
    private static String title(TaphereFinishActivity activity) {
        return ((TextView) activity.findViewById(R.id.taphere_finish_title)).getText().toString();
    }
}
