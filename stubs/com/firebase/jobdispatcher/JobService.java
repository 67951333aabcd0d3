/*
 * Stand-in for Firebase JobDispatcher's JobService (not served): a Service that runs one job per
 * start, calling onStartJob with the extras that FirebaseJobDispatcher.schedule put in the start
 * intent. When onStartJob returns false the job is done and the service stops.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (!onStartJob(() -> extras)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
