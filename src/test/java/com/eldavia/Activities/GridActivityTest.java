/*
 * Tests the grid-splitting screen. An image arrives by share intent or data URI and loads into the
 * screen, and a layout button sets the rows and columns the grid line view draws over it. Split
 * crops one bitmap per cell and shows them in a GridView numbered in posting order. Save writes
 * them to DCIM/9 Grid, and tapping a tile shares it to Instagram. ImageTestSupport prepares a
 * device with three uses, the striped source image and an Instagram install, and a zero-use case
 * checks the premium redirect.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridActivityTest {

    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Each test starts with three uses; opening the screen with an image takes one.
        app = ImageTestSupport.device(3);
    }

    /** Opens the screen on a 600x600 image of two stripes, red and green, handed in by the intent. */
    private GridActivity open(Intent intent) {
        // The bitmap loads asynchronously, so the helper waits for loadedBitmap and then drains
        // the looper so layout settles.
        GridActivity activity = Robolectric.buildActivity(GridActivity.class, intent).setup().get();
        TestBackend.await(() -> activity.loadedBitmap != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSharedImageIsSplitSavedInPostingOrderAndATileSharedToInstagram() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, ImageTestSupport.stripes(app, 600, 600, Color.RED, Color.GREEN));
        // the share sheet offers this screen (the manifest's filter)
        assertTrue(app.getPackageManager().queryIntentActivities(share, 0).stream()
                .anyMatch(target -> target.activityInfo.name.equals(GridActivity.class.getName())));
        GridActivity activity = open(share.setClass(app, GridActivity.class));
        // One use taken: 3 becomes 2.
        assertEquals(2, ImageTestSupport.uses(app));

        activity.findViewById(R.id.image5).performClick(); // three rows of two columns
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) activity.findViewById(R.id.image_grid_choices)).getChildAt(5).performClick(); // Split
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, activity.croppedBitmaps.size());
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertEquals(2, activity.gridView.getNumColumns());
        // numbered in posting order: the last tile is posted first
        assertEquals("6", ((TextView) activity.gridView.getChildAt(0).findViewById(R.id.grid_text)).getText().toString());

        activity.findViewById(R.id.save_button).performClick();
        File folder = ImageTestSupport.dcim("9 Grid");
        String[] names = folder.list();
        // Sorting makes the names with prefixes 0_ to 5_ line up with indexes 0 to 5.
        Arrays.sort(names);
        assertEquals(6, names.length);
        int cell = activity.gridLineView.getCellWidth();
        int[] colors = {Color.RED, Color.GREEN};
        // Each tile is cell by cell, and its centre takes the stripe colour of its column: an even
        // index is red, an odd one green, so tile 3 (row 1, column 1) is green.
        for (int i = 0; i < 6; i++) {
            assertTrue(names[i].startsWith(i + "_"));
            Bitmap tile = BitmapFactory.decodeFile(new File(folder, names[i]).getPath());
            assertEquals(cell, tile.getWidth());
            assertEquals(cell, tile.getHeight());
            assertTrue(ImageTestSupport.sameColor(colors[i % 2], tile.getPixel(cell / 2, cell / 2)));
        }

        // Installs Instagram so the share resolves; the sent intent names Instagram's component
        // directly.
        ImageTestSupport.installInstagram(app);
        // Tapping position 1 shares the file that sorts second, names[1].
        activity.gridView.performItemClick(activity.gridView.getChildAt(1), 1, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageTestSupport.INSTAGRAM, sent.getComponent());
        Uri tile = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dageek.eldavia_android.provider", tile.getAuthority());
        assertTrue(tile.getPath().endsWith(names[1]));
    }

    @Test
    public void eachLayoutCutsRowsTimesColumnsEqualCellsOfTheShownImageCentredUnderTheLines() throws Exception {
        // as the home screen hands on a picked image
        GridActivity activity = open(new Intent(app, GridActivity.class)
                .setData(ImageTestSupport.stripes(app, 600, 600, Color.RED, Color.GREEN)));
        View holder = activity.findViewById(R.id.gridholder);
        // Each entry is button id, rows, columns; image2, for example, gives 2 rows by 3 columns,
        // so six rects.
        int[][] layouts = {{R.id.image1, 3, 3}, {R.id.image2, 2, 3}, {R.id.image3, 1, 3}, {R.id.image4, 3, 1}, {R.id.image5, 3, 2}};
        for (int[] layout : layouts) {
            activity.findViewById(layout[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<Rect> rects = activity.gridLineView.getRects();
            assertEquals(layout[1] * layout[2], rects.size());
            int cell = activity.gridLineView.getCellWidth();
            for (int i = 0; i < rects.size(); i++) {
                // Rects run row by row: index i is column i % cols and row i / cols, so with 3
                // columns i = 4 is column 1, row 1, Rect(cell, cell, 2 cell, 2 cell).
                Rect expected = new Rect((i % layout[2]) * cell, (i / layout[2]) * cell,
                        (i % layout[2] + 1) * cell, (i / layout[2] + 1) * cell);
                assertEquals(expected, rects.get(i));
            }
            // The image view is resized to columns times cell wide and rows times cell high.
            assertEquals(layout[2] * cell, activity.touchImageView.getWidth());
            assertEquals(layout[1] * cell, activity.touchImageView.getHeight());
            // the grid lines are drawn over the middle of the square holder
            assertEquals(holder.getWidth() / 2f, (activity.touchImageView.getLeft() + activity.touchImageView.getRight()) / 2f, 1);
            assertEquals(holder.getHeight() / 2f, (activity.touchImageView.getTop() + activity.touchImageView.getBottom()) / 2f, 1);
        }
    }

    @Test
    public void withNoUsesLeftAndNoSubscriptionThePremiumScreenOpens() {
        // With zero uses and no subscription, the screen opens the purchase screen, passes its own
        // class name, and finishes.
        ImageTestSupport.setUses(app, 0);
        GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumPurchaseActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("GridActivity", premium.getStringExtra("className"));
        assertTrue(activity.isFinishing());
    }
}
