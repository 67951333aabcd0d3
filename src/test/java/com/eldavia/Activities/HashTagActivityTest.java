/*
 * Tests the hashtag screens against the stub backend. The category list loads six categories, and
 * an IME search narrows them to Food. Tapping Food opens the detail screen, whose chips can be
 * selected, unselected or all chosen, and copied as one space-separated line. One test rebuilds
 * the detail screen and checks it holds a single fragment. Another relays through a raw socket so
 * the first category load is answered after the search, and the late answer must not replace the
 * search result. The last test covers the second category list and its toolbar SearchView.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HashTagActivityTest {

    @BeforeClass
    public static void setUp() {
        // Started once per class; the relay test reads its base URL back from the eldavia.server
        // property.
        TestBackend.start();
    }

    /**
     * Idles the main looper first so the RecyclerView has bound a holder at that position.
     */
    private static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Opens the detail screen of the category the search for "foo" finds; returns its chips. */
    private HashTagDetailActivity openFoodCategory() {
        HashTagActivity list = Robolectric.setupActivity(HashTagActivity.class);
        RecyclerView categories = list.findViewById(R.id.recyclerView);
        TestBackend.await(() -> categories.getAdapter().getItemCount() == 6);
        EditText search = list.findViewById(R.id.search_edit_text);
        search.setText("foo");
        // Fires the editor action the field is configured with, keeping only the action bits, as a
        // keyboard's search key would.
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        TestBackend.await(() -> categories.getAdapter().getItemCount() == 1);
        tap(categories, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // Food has category id 2 and is passed with its # name.
        assertEquals(2, detail.getIntExtra(HashTagDetailActivity.HASHTAG_CAT_ID, 0));
        assertEquals("#Food", detail.getStringExtra(HashTagDetailActivity.HASHTAG_NAME));
        HashTagDetailActivity screen = Robolectric.buildActivity(HashTagDetailActivity.class, detail).setup().get();
        RecyclerView chips = screen.findViewById(R.id.floatRecycler);
        // The chips adapter stays unset until the fetch returns, hence the null check; Food has
        // eight tags.
        TestBackend.await(() -> chips.getAdapter() != null && chips.getAdapter().getItemCount() == 8);
        return screen;
    }

    @Test
    public void aCategoryOpensItsHashtagsAndCopyPutsTheChosenOnesOnTheClipboard() {
        HashTagDetailActivity screen = openFoodCategory();
        RecyclerView chips = screen.findViewById(R.id.floatRecycler);
        tap(chips, 0);
        tap(chips, 2);
        screen.findViewById(R.id.copyHashtags).performClick();
        // Chips 0 and 2 are copied in list order, joined by single spaces.
        assertEquals("#food #yummy", clipboard(screen));
        assertEquals(screen.getString(R.string.hashtag_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondTapUnselectsNothingSelectedIsToldAndChooseAllTakesEveryTag() {
        HashTagDetailActivity screen = openFoodCategory();
        RecyclerView chips = screen.findViewById(R.id.floatRecycler);
        tap(chips, 1);
        // A second tap on the same chip toggles it off, leaving nothing to copy.
        tap(chips, 1);
        screen.findViewById(R.id.copyHashtags).performClick();
        assertEquals(screen.getString(R.string.no_hashtag_selected), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.chooseAll).performClick();
        screen.findViewById(R.id.copyHashtags).performClick();
        assertEquals("#food #foodie #yummy #instafood #delicious #homemade #lunch #dinner", clipboard(screen));
    }

    @Test
    public void aRecreatedDetailScreenShowsItsCategoryOnceAndCopiesIt() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), HashTagDetailActivity.class)
                .putExtra(HashTagDetailActivity.HASHTAG_CAT_ID, 2).putExtra(HashTagDetailActivity.HASHTAG_NAME, "#Food");
        ActivityController<HashTagDetailActivity> controller = Robolectric.buildActivity(HashTagDetailActivity.class, detail).setup();
        // Recreation rebuilds the activity from saved state; afterwards only one fragment may
        // exist, not a restored one plus a new one.
        controller.recreate(); // as on a rotation
        HashTagDetailActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        RecyclerView chips = screen.findViewById(R.id.floatRecycler);
        TestBackend.await(() -> chips.getAdapter() != null && chips.getAdapter().getItemCount() == 8);
        screen.findViewById(R.id.chooseAll).performClick();
        screen.findViewById(R.id.copyHashtags).performClick();
        assertEquals("#food #foodie #yummy #instafood #delicious #homemade #lunch #dinner", clipboard(screen));
    }

    /** Answers one request the app sent to the socket with the stub server's answer to it. */
    private static void relay(Socket socket, String server) throws IOException {
        // Reads only the request line, such as "GET /hashtags?q HTTP/1.1". It takes the path,
        // drops its leading slash and fetches server + "hashtags?q" from the stub. It then writes
        // a fixed 200 JSON response with Connection: close. A connection closed before any line is
        // sent returns quietly.
        try (Socket open = socket) {
            String request = new BufferedReader(new InputStreamReader(open.getInputStream())).readLine();
            if (request == null) {
                return;
            }
            byte[] body;
            try (InputStream in = new URL(server + request.split(" ")[1].substring(1)).openStream()) {
                body = in.readAllBytes();
            }
            open.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            open.getOutputStream().write(body);
        }
    }

    @Test
    public void aSearchKeepsItsResultsWhenTheFirstCategoryLoadAnswersLater() throws Exception {
        String server = System.getProperty("eldavia.server");
        // A backlog of 2 lets both the first load and the search wait on the socket while the
        // relay holds the first.
        try (ServerSocket slow = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            // the first load is answered only after the search
            Thread relay = new Thread(() -> {
                try {
                    // Holds the first connection (the initial load) and answers the second (the
                    // search) first. Only then does it answer the first; if the app has dropped
                    // that connection, the write fails and is ignored.
                    Socket first = slow.accept();
                    relay(slow.accept(), server);
                    try {
                        relay(first, server);
                    } catch (IOException cancelled) {
                    }
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            });
            relay.start();
            // The relay thread ends only when both the first load and the search reach this
            // socket, so the screen is built while the property points here. The finally restores
            // it for later tests.
            System.setProperty("eldavia.server", "http://127.0.0.1:" + slow.getLocalPort() + "/");
            HashTagActivity list;
            try {
                list = Robolectric.setupActivity(HashTagActivity.class);
            } finally {
                System.setProperty("eldavia.server", server);
            }
            RecyclerView categories = list.findViewById(R.id.recyclerView);
            EditText search = list.findViewById(R.id.search_edit_text);
            search.setText("foo");
            search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            // Once the relay ends, the late first answer has been written; the sleep and idle let
            // its callback run before checking that the search's single result still stands.
            TestBackend.await(() -> !relay.isAlive());
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, categories.getAdapter().getItemCount());
        }
    }

    @Test
    public void theOtherCategoryListFiltersBySearchAndOpensItsCategoryInTheDetailScreen() {
        HashtagCategoriesActivity list = Robolectric.setupActivity(HashtagCategoriesActivity.class);
        RecyclerView categories = list.findViewById(R.id.categoryRecycler);
        TestBackend.await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 6);
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // "FOO" in capitals still finds Food, and the list filters at once, before any idling.
        search.setQuery("FOO", false);
        assertEquals(1, categories.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The click handler sits on the cardItem inside the row, not on the row itself.
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardItem).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HashTagDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra(HashTagDetailActivity.HASHTAG_CAT_ID, 0));
        // This list passes the name without the leading #, unlike HashTagActivity.
        assertEquals("Food", detail.getStringExtra(HashTagDetailActivity.HASHTAG_NAME));
    }
}
