package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;

import com.dageek.eldavia_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SplitActivityTest {

    @Test
    public void aPickedPanoramaIsCutIntoPortraitTilesThatAreSharedAsOnePost() throws Exception {
        Application app = ImageTestSupport.device(3);
        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        upload.findViewById(R.id.upload_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri panorama = ImageTestSupport.stripes(app, 800, 500, Color.RED, Color.BLUE);
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(panorama));
        Intent split = shadowOf(upload).getNextStartedActivity();
        assertEquals(panorama, split.getData());

        SplitActivity activity = Robolectric.buildActivity(SplitActivity.class, split).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.text2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.done).performClick();

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropResultActivity.class.getName(), result.getComponent().getClassName());
        ArrayList<String> paths = result.getStringArrayListExtra("Uri String");
        assertEquals(2, paths.size());
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            assertTrue(paths.get(i).startsWith(ImageTestSupport.dcim("Swipeable Photo/" + i + "_").getPath()));
            Bitmap tile = BitmapFactory.decodeFile(paths.get(i));
            assertEquals(1200, tile.getWidth());
            assertEquals(1500, tile.getHeight(), 15); // 4:5 up to a pixel of the on-screen cell
            assertTrue(ImageTestSupport.sameColor(colors[i], tile.getPixel(600, 750)));
        }

        ImageTestSupport.installInstagram(app);
        CropResultActivity shown = Robolectric.buildActivity(CropResultActivity.class, result).setup().get();
        assertEquals(2, ((LinearLayout) shown.findViewById(R.id.image_tiles)).getChildCount());
        shown.findViewById(R.id.image_share).performClick();
        Intent post = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, post.getAction());
        ArrayList<Uri> tiles = post.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, tiles.size());
        assertTrue(tiles.get(0).getPath().endsWith(paths.get(0).substring(paths.get(0).lastIndexOf('/'))));
    }
}
