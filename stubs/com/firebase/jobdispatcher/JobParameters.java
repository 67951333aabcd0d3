/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, not served): what a
 * JobService is told about the job it runs.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    Bundle getExtras();
}
