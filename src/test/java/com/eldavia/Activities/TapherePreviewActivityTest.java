package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapherePreviewActivityTest {

    private static String preview() {
        TapherePreviewActivity activity = Robolectric.buildActivity(TapherePreviewActivity.class).setup().get();
        TestBackend.await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadData().data;
    }

    @Test
    public void aPageWithNothingToUploadIsShown() {
        TaphereFixtures.signIn("demo-token");
        TaphereFixtures.profile("Ann", "taphere.bio/ann", null);
        assertTrue(preview().contains("Ann"));
    }

    @Test
    public void theProfilePictureIsUploadedWithoutAnyLink() throws Exception {
        String server = TaphereFixtures.signIn("demo-token");
        String dp = TaphereFixtures.picture(true);
        TaphereFixtures.profile("Ann", "taphere.bio/ann", dp);
        assertTrue(preview().contains(server + "Gbox/taphere/uploads/dp/" + dp));
        assertEquals(200, TaphereFixtures.httpGet(server + "Gbox/taphere/uploads/dp/" + dp));
    }
}
