/*
 * Stand-in for Google Mobile Ads: no ad service here and the app shows no ad view, so
 * initialize has nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
