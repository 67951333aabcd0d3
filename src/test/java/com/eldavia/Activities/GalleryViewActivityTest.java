/*
 * Opens the zoom screen with the extras DPViewerActivity sends and checks that its save button is
 * an AppCompatButton, which shows the layout was inflated through AppCompat. TestBackend.start
 * returns the base URL the picture path is appended to.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatButton;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Needs no separate backend setup, since building the intent starts the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewActivityTest {

    @Test
    public void theLayoutIsInflatedThroughAppCompat() {
        // as DPViewerActivity opens it on a tap on the picture
        Intent zoom = new Intent(RuntimeEnvironment.getApplication(), GalleryViewActivity.class)
                .putExtra("url", TestBackend.start() + "media/dp.png").putExtra("username", "demo");
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, zoom).setup().get();
        // A plain Button here would mean the layout bypassed AppCompat's inflater.
        assertTrue(gallery.findViewById(R.id.btn_save) instanceof AppCompatButton);
    }
}
