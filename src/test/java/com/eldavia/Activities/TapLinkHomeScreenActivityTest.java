/*
 * Exercises the link dashboard with data seeded through TaphereFixtures. It covers links listed in
 * stored order, drag-and-drop reordering written back to the database, reloading when the screen
 * resumes, a row opening its edit screen, and adding a link through the new-link screen. It also
 * covers the profile, preview and publish buttons, and restoring a published page from the server
 * when the phone has none. Lists fill asynchronously, so each test waits on the adapter count
 * before reading rows.
 */
package com.eldavia.Activities;

import static com.eldavia.Activities.TaphereFixtures.db;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.TaphereLinksAdapter;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.TestBackend;
import com.eldavia.Util.ItemMoveCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TapLinkHomeScreenActivityTest {

    /**
     * Returns the title shown at a position. Measuring with unspecified specs and laying out in a
     * 1000 by 2000 area makes the RecyclerView bind rows, since a view holder exists only for a
     * laid-out row.
     */
    private static String shown(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void linksShownInOrderAndADragStoresTheNewOrder() {
        TaphereFixtures.signIn("demo-token");
        TaphereFixtures.profile("Ann", "taphere.bio/ann", null);
        TaphereFixtures.links("A", "B", "C");
        ActivityController<TapLinkHomeScreenActivity> controller = Robolectric.buildActivity(TapLinkHomeScreenActivity.class).setup();
        TapLinkHomeScreenActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.taphere_links);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("taphere.bio/ann", ((TextView) activity.findViewById(R.id.taphere_home_url)).getText().toString());
        assertEquals("A", shown(list, 0));

        // A dragged below C, then dropped: the list's own touch callback
        ItemMoveCallback callback = new ItemMoveCallback((TaphereLinksAdapter) list.getAdapter());
        // onMove moves the item at 0 to position 2 in the adapter, so A, B, C becomes B, C, A.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        // A layout after the move rebinds the holders, so position 2 now holds the dragged row.
        shown(list, 0);
        // The drop in clearView is what writes the new order to the database.
        callback.clearView(list, list.findViewHolderForAdapterPosition(2));
        // Stored rows read as title plus position, so B, C, A at positions 0 to 2 gives B0, C1,
        // A2.
        TestBackend.await(() -> TaphereFixtures.storedLinks().equals(Arrays.asList("B0", "C1", "A2")));
        TestBackend.await(() -> "A".equals(shown(list, 2)));

        // a link saved from the share sheet while the dashboard is underneath shows when it comes back
        controller.pause().stop();
        // Inserted while the activity is stopped, so resuming must reload from the database to
        // reach four rows.
        TaphereFixtures.links("D");
        controller.restart().resume();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aRowOpensItsLinkAndTheSavedEditIsShown() {
        TaphereFixtures.signIn("demo-token");
        TaphereFixtures.profile("Ann", "taphere.bio/ann", null);
        TaphereFixtures.links("A");
        ActivityController<TapLinkHomeScreenActivity> controller = Robolectric.buildActivity(TapLinkHomeScreenActivity.class).setup();
        TapLinkHomeScreenActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.taphere_links);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        shown(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TapLinkHomeScreenActivity.LINK_CODE, opened.requestCode);
        assertEquals(TaphereNewLinksActivity.class.getName(), opened.intent.getComponent().getClassName());
        TaphereLinksModel link = db().taphereLinkDao().getAllTaphereLinks().get(0);
        // The linkId extra carries the database id of the clicked link.
        assertEquals(link.getId().intValue(), opened.intent.getExtras().getInt("linkId"));

        link.setTitle("A edited");
        // Changing the row directly stands for the edit that the link screen would save.
        db().taphereLinkDao().update(link);
        controller.pause().stop().restart().resume(); // back from the link screen
        TestBackend.await(() -> "A edited".equals(shown(list, 0)));
    }

    @Test
    public void anAddedLinkIsShownFirstAndTheOtherButtonsOpenTheirScreens() {
        String server = TaphereFixtures.signIn("demo-token");
        TaphereFixtures.profile("Ann", "taphere.bio/ann", null);
        TaphereFixtures.links("A");
        ActivityController<TapLinkHomeScreenActivity> controller = Robolectric.buildActivity(TapLinkHomeScreenActivity.class).setup();
        TapLinkHomeScreenActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.taphere_links);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.taphere_add_link).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        // Adding a link uses the same request code as editing one.
        assertEquals(TapLinkHomeScreenActivity.LINK_CODE, add.requestCode);
        TaphereNewLinksActivity link = Robolectric.buildActivity(TaphereNewLinksActivity.class, add.intent).setup().get();
        link.title.setText("My shop");
        // The link points at the stub server address returned by signIn.
        link.link.setText(server + "links/shop");
        TaphereNewLinksActivityTest.publish(link);
        controller.pause().stop().restart().resume(); // back from the link screen
        // The new link is listed first, ahead of A.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2 && "My shop".equals(shown(list, 0)));

        int[] buttons = {R.id.taphere_edit_profile, R.id.taphere_preview, R.id.taphere_publish};
        Class<?>[] screens = {TaphereCreateProfileActivity.class, TapherePreviewActivity.class, TaphereFinishActivity.class};
        // Buttons and screens are paired by index: each button must open the screen at the same
        // index.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPublishedPageComesBackWhenThisPhoneHasNone() {
        // A pro token with nothing stored locally: the stub backend returns a published page,
        // whose profile, link and social link end up in the local database.
        TaphereFixtures.signIn("pro-token");
        TapLinkHomeScreenActivity activity = Robolectric.buildActivity(TapLinkHomeScreenActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.taphere_links);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Pro User", ((TextView) activity.findViewById(R.id.taphere_home_name)).getText().toString());
        assertEquals("My blog", shown(list, 0));
        assertEquals("instagram", db().taphereSocialLinksDao().getAllTaphereSocialLinks2().get(0).getSite());
    }
}
