package com.eldavia.Activities;

import android.content.DialogInterface;

/**
 * Dialog listener that finishes the given activity on any button press.
 */
public class TaphereCreateProfileActivity$15 implements DialogInterface.OnClickListener {
    public TaphereCreateProfileActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
