/*
 * Tests the hashtag search reached from the text-selection menu. The selected text arrives in an
 * ACTION_PROCESS_TEXT intent, and a bottom sheet shows one tab per category from TestBackend that
 * matches the text. Pages are built as they are needed. Choosing all tags and using them finishes
 * with RESULT_OK and returns the tags as one space-separated string of #-prefixed words in
 * EXTRA_PROCESS_TEXT. The tests wait on the sheet's fields because the tabs and pages fill in
 * after the activity is set up.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dageek.eldavia_android.R;
import com.eldavia.Fragments.FragmentModalBottomSheet;
import com.eldavia.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchMatchingHashtagsTest {

    @BeforeClass
    public static void setUp() {
        TestBackend.start();
    }

    /**
     * Returns the set-up activity for the given selected text, after checking that the system
     * would offer it for that text.
     */
    private static SearchMatchingHashtags select(String text) {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        // the text-selection menu lists the activities that take PROCESS_TEXT
        assertEquals(SearchMatchingHashtags.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(SearchMatchingHashtags.class, intent).setup().get();
    }

    @Test
    public void selectedTextGetsATabPerMatchingCategoryAndTheChosenTagsComeBack() {
        SearchMatchingHashtags activity = select("it");
        FragmentModalBottomSheet sheet = activity.fragmentModalBottomSheet;
        // "it" matches two categories, City and Fitness, in that order.
        TestBackend.await(() -> sheet.mTabLayout != null && sheet.mTabLayout.getTabCount() == 2);
        assertEquals("City", sheet.mTabLayout.getTabAt(0).getText().toString());
        assertEquals("Fitness", sheet.mTabLayout.getTabAt(1).getText().toString());
        // The first page's adapter must exist before chooseAll has any tags to pick.
        TestBackend.await(() -> !sheet.mHashTagsPagerAdapter.mFragmentHashTags.isEmpty()
                && sheet.mHashTagsPagerAdapter.mFragmentHashTags.get(0).mSearchHashtagsAdapter != null);
        View sheetView = sheet.getView();
        sheetView.findViewById(R.id.chooseAll).performClick();
        sheetView.findViewById(R.id.useHashtags).performClick();
        // Using the tags finishes the screen with its result set.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("#city #streetphotography #urban #skyline #architecture #citylights #night #travel",
                shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void aTabTappedBeyondThePagesBuiltSoFarGivesItsTags() {
        // "e" matches four categories, but only the first two pages are built at first.
        SearchMatchingHashtags activity = select("e");
        FragmentModalBottomSheet sheet = activity.fragmentModalBottomSheet;
        TestBackend.await(() -> sheet.mTabLayout != null && sheet.mTabLayout.getTabCount() == 4
                && sheet.mHashTagsPagerAdapter.mFragmentHashTags.size() == 2);
        assertEquals("Travel", sheet.mTabLayout.getTabAt(3).getText().toString());
        // Selecting the fourth tab builds the pages up to it, bringing the page list to four.
        sheet.mTabLayout.getTabAt(3).select();
        TestBackend.await(() -> sheet.mHashTagsPagerAdapter.mFragmentHashTags.size() == 4
                && sheet.mHashTagsPagerAdapter.mFragmentHashTags.get(3).mSearchHashtagsAdapter != null);
        View sheetView = sheet.getView();
        sheetView.findViewById(R.id.chooseAll).performClick();
        sheetView.findViewById(R.id.useHashtags).performClick();
        assertEquals("#travel #wanderlust #trip #adventure #explore #holiday #passport #roadtrip",
                shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void aRecreatedScreenKeepsOneSheetWhoseTagsStillComeBack() {
        // Built directly, because the controller is needed to recreate the screen.
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "it");
        ActivityController<SearchMatchingHashtags> controller = Robolectric.buildActivity(SearchMatchingHashtags.class, intent).setup();
        TestBackend.await(() -> controller.get().fragmentModalBottomSheet.mTabLayout != null
                && controller.get().fragmentModalBottomSheet.mTabLayout.getTabCount() == 2);
        controller.recreate(); // as on a rotation
        SearchMatchingHashtags activity = controller.get();
        FragmentModalBottomSheet sheet = activity.fragmentModalBottomSheet;
        // One fragment after recreation means the restored sheet was not shown a second time.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        TestBackend.await(() -> sheet.mTabLayout != null && sheet.mTabLayout.getTabCount() == 2
                && !sheet.mHashTagsPagerAdapter.mFragmentHashTags.isEmpty()
                && sheet.mHashTagsPagerAdapter.mFragmentHashTags.get(0).mSearchHashtagsAdapter != null);
        // The restored sheet still returns the same tags as before.
        sheet.getView().findViewById(R.id.chooseAll).performClick();
        sheet.getView().findViewById(R.id.useHashtags).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("#city #streetphotography #urban #skyline #architecture #citylights #night #travel",
                shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void textMatchingNoCategoryShowsTheErrorLayout() {
        // "zzz" matches no category, so the error layout is shown in place of the pager.
        FragmentModalBottomSheet sheet = select("zzz").fragmentModalBottomSheet;
        TestBackend.await(() -> sheet.mErrorLayout != null && sheet.mErrorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sheet.mViewPager.getVisibility());
    }
}
