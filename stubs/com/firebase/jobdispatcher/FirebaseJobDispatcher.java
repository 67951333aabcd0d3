/*
 * Stand-in for Firebase JobDispatcher (not served), which handed jobs to Google Play services: here
 * scheduling a job starts its JobService at once with the job's extras, the way the scheduler runs
 * a job whose constraints are met.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class FirebaseJobDispatcher {

    private final Context context;

    public FirebaseJobDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        context.startService(new Intent(JobService.ACTION_EXECUTE).setClass(context, job.service)
                .putExtras(job.extras));
    }
}
