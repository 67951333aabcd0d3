package com.eldavia.Activities;

import android.content.DialogInterface;

public class TaphereNewLinksActivity$13 implements DialogInterface.OnClickListener {

    public TaphereNewLinksActivity activity;
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Closes the activity without setting a result first.
        activity.finish();

    }
}
