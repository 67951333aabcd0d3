/*
 * Holds bitmaps, a URI list and a progress value in static fields, so they are shared process-wide
 * without going through intents.
 */
package com.eldavia.Activities;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class VirtualStore {

    public static Bitmap takenBitmap;
    public static Bitmap originBitmap;
    public static Bitmap croppedBitmap;
    public static ArrayList<Uri> imgURIList = new ArrayList<>();
    public static int ProgValue = 0;

}
