package com.eldavia.Activities;

import static com.eldavia.Activities.TaphereFixtures.db;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.TaphereLinksModel;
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
        String server = TaphereFixtures.signIn("travel-token");
        String dp = TaphereFixtures.picture(true);
        TaphereFixtures.profile("Trips", "taphere.bio/trips", dp);
        TaphereLinksModel link = new TaphereLinksModel();
        link.setTitle("Map");
        link.setLink("https://example.com/map");
        link.setDescription("");
        link.setImage(TaphereFixtures.picture(false));
        db().taphereLinkDao().insertTaphereLinks(link);

        TaphereFinishActivity activity = Robolectric.buildActivity(TaphereFinishActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.taphere_finish_link);
        TestBackend.await(() -> shown.getText().length() > 0);
        assertEquals("https://taphere.bio/trips", shown.getText().toString());
        activity.findViewById(R.id.taphere_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://taphere.bio/trips", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        TaphereModel page = GboxApiKt.buildGboxApi(RuntimeEnvironment.getApplication()).getPage().execute().body();
        assertEquals("taphere.bio/trips", page.getNamespace());
        assertEquals("Trips", page.getData().getName());
        assertEquals(server + "Gbox/taphere/uploads/dp/" + dp, page.getData().getDp());
        assertEquals(200, TaphereFixtures.httpGet(page.getData().getDp()));
        assertEquals(200, TaphereFixtures.httpGet(page.getData().getLinks().get(0).getImage()));

        activity.findViewById(R.id.taphere_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
