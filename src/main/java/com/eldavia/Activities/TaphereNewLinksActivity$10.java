package com.eldavia.Activities;

import android.content.DialogInterface;

/**
 * Positive-button handler of the first delete dialog. It opens the second dialog, which performs
 * the delete.
 */
public class TaphereNewLinksActivity$10 implements DialogInterface.OnClickListener {
    public TaphereNewLinksActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDeleteAlert2();
        dialog.dismiss();
    }
}
