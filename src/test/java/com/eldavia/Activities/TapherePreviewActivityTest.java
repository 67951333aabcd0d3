/*
 * Tests of the preview screen's WebView against the stub server. Each test opens the screen
 * through preview, which waits for the progress bar to hide and then returns the HTML that was
 * loaded. The tests check a page with no pictures, text containing % and # signs, and a profile
 * picture uploaded while no links exist.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TapherePreviewActivityTest {

    /** The page the WebView shows: loadData's text is read as a data: URL, loadDataWithBaseURL's as it is. */
    private static String preview() {
        TapherePreviewActivity activity = Robolectric.buildActivity(TapherePreviewActivity.class).setup().get();
        TestBackend.await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        // Parsing "data:text/html," plus the data as a Uri decodes percent escapes, so both
        // branches return plain HTML. An unescaped '#' would start the fragment and be cut off,
        // which the hash-sign test relies on.
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                : Uri.parse("data:text/html," + web.getLastLoadData().data).getSchemeSpecificPart();
    }

    @Test
    public void aPageWithNothingToUploadIsShown() {
        TaphereFixtures.signIn("demo-token");
        TaphereFixtures.profile("Ann", "taphere.bio/ann", null);
        assertTrue(preview().contains("Ann"));
    }

    @Test
    public void aPageWithHashAndPercentSignsIsShownWhole() {
        TaphereFixtures.signIn("demo-token");
        TaphereFixtures.profile("Ann", "taphere.bio/ann", null);
        TaphereFixtures.links("50% off #1");
        // The whole title, followed by the anchor's closing tag, shows that nothing was cut or
        // left escaped.
        assertTrue(preview().contains("50% off #1</a>"));
    }

    @Test
    public void theProfilePictureIsUploadedWithoutAnyLink() throws Exception {
        String server = TaphereFixtures.signIn("demo-token");
        String dp = TaphereFixtures.picture(true);
        TaphereFixtures.profile("Ann", "taphere.bio/ann", dp);
        // The picture's URL has to appear in the page and also be served by the stub server with
        // status 200.
        assertTrue(preview().contains(server + "Gbox/taphere/uploads/dp/" + dp));
        assertEquals(200, TaphereFixtures.httpGet(server + "Gbox/taphere/uploads/dp/" + dp));
    }
}
