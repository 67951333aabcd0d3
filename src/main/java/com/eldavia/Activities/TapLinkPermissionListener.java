/*
 * Handles the result of a PermissionHelper request: on grant it records a tracking event, then
 * starts the tap-link home screen from the held activity; on denial it does nothing.
 */
package com.eldavia.Activities;

import android.content.Intent;

import com.eldavia.InstaApplication;
import com.eldavia.Util.PermissionHelper;

class TapLinkPermissionListener implements PermissionHelper.PermissionListener {

    private final MainActivity activity;

    public TapLinkPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        InstaApplication.trackEventOnly("taphere_opened");
        Intent intent = new Intent(activity, TapLinkHomeScreenActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    public void onPermissionDenied() {

    }
}
