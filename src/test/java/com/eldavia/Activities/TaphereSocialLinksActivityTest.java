/*
 * Robolectric tests that walk the social links screen, then the theme screen, then the finish
 * screen, passing results back by hand with receiveResult. The first test checks that Instagram is
 * prefilled from the profile, that an invalid Twitter URL shows an error and disables Continue,
 * that valid links are stored before the theme screen starts, that the chosen theme is saved and
 * that isUpdate reaches the finish intent. It then checks that OK closes each screen in turn. The
 * second test shows that Continue on the theme screen starts nothing while no profile exists.
 */
package com.eldavia.Activities;

import static com.eldavia.Activities.TaphereFixtures.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.TaphereSocialLinksModel;
import com.eldavia.TestBackend;
import com.eldavia.Util.TaphereUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaphereSocialLinksActivityTest {

    @Test
    public void linksAreCheckedAndStoredAThemeIsPickedAndOkClosesTheChain() {
        TaphereFixtures.signIn("demo-token");
        TaphereFixtures.profile("Ann", "taphere.bio/ann", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaphereSocialLinksActivity.class).putExtra("isUpdate", true);
        TaphereSocialLinksActivity social = Robolectric.buildActivity(TaphereSocialLinksActivity.class, intent).setup().get();
        // The Instagram field is filled from the stored profile "Ann", so the test waits for it.
        TestBackend.await(() -> "https://instagram.com/ann".equals(social.instagram.getText().toString()));

        // The Twitter field is given focus before text goes in, as it would be while a user types.
        shadowOf(social).setCurrentFocus(social.twitter);
        social.twitter.setText("not a link");
        // An invalid URL sets the enter_a_valid_url error on the field and disables Continue until
        // the text is valid.
        assertEquals(social.getString(R.string.enter_a_valid_url), social.twitter.getError().toString());
        assertFalse(social.continueButton.isEnabled());
        social.twitter.setText("https://twitter.com/ann");
        assertTrue(social.continueButton.isEnabled());
        social.continueButton.performClick();
        // The theme screen is started asynchronously, so the wait peeks without consuming the
        // intent. The next line then takes it.
        TestBackend.await(() -> shadowOf(social).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toTheme = shadowOf(social).getNextStartedActivityForResult();
        List<String> stored = new ArrayList<>();
        for (TaphereSocialLinksModel link : db().taphereSocialLinksDao().getAllTaphereSocialLinks2()) {
            stored.add(link.getSite() + " " + link.getLink());
        }
        // Rows come back with Twitter first and Instagram second.
        assertEquals(List.of("twitter https://twitter.com/ann", "instagram https://instagram.com/ann"), stored);

        // The theme screen is built from the exact intent the social screen started, so its extras
        // are carried over.
        TaphereSelectThemeActivity theme = Robolectric.buildActivity(TaphereSelectThemeActivity.class, toTheme.intent).setup().get();
        TestBackend.await(() -> "Ann".equals(((android.widget.TextView) theme.findViewById(R.id.nameText)).getText().toString()));
        // The third colour swatch stores THEME_ROSE, which is checked below.
        theme.findViewById(R.id.myRectangleView3).performClick();
        theme.findViewById(R.id.continueButton).performClick();
        TestBackend.await(() -> shadowOf(theme).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toFinish = shadowOf(theme).getNextStartedActivityForResult();
        assertEquals(TaphereFinishActivity.class.getName(), toFinish.intent.getComponent().getClassName());
        // isUpdate from the first intent reaches the finish screen's intent.
        assertTrue(toFinish.intent.getBooleanExtra("isUpdate", false));
        assertEquals(TaphereUtils.THEME_ROSE, db().taphereProfileDao().getAllTaphereProfile2().get(0).getTheme());

        // the finish screen's OK closes the theme screen, whose OK closes this one
        shadowOf(theme).receiveResult(toFinish.intent, Activity.RESULT_OK, null);
        assertTrue(theme.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
        // The social screen receives OK only after the theme screen has closed with OK.
        shadowOf(social).receiveResult(toTheme.intent, Activity.RESULT_OK, null);
        assertTrue(social.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
    }

    @Test
    public void continueOnTheThemeScreenWaitsForTheProfile() {
        // No user is signed in and no profile is stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaphereSelectThemeActivity.class).putExtra("isUpdate", false);
        TaphereSelectThemeActivity theme = Robolectric.buildActivity(TaphereSelectThemeActivity.class, intent).setup().get();
        theme.findViewById(R.id.continueButton).performClick();
        // Idling first ensures that any start posted by the click would already be recorded before
        // the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(theme).getNextStartedActivityForResult());
    }
}
