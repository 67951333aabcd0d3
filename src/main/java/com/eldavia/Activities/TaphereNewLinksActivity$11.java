package com.eldavia.Activities;

import android.content.DialogInterface;

public class TaphereNewLinksActivity$11 implements DialogInterface.OnClickListener{
    public TaphereNewLinksActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the delete is queued, and the activity is not finished
        // here.
        dialog.dismiss();
        activity.deleteProfile();

    }
}
