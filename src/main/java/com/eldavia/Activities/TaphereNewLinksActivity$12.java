package com.eldavia.Activities;

/**
 * Deletes the row currently held by the activity, so it is meant to run off the main thread.
 */
public class TaphereNewLinksActivity$12 implements Runnable{
    public TaphereNewLinksActivity activity;

    @Override
    public void run() {
        this.activity.mAppDataBase.taphereLinkDao().deleteTaphereLink(activity.taphereLinksModel);

    }
}
