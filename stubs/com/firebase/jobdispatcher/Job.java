/*
 * Stand-in for Firebase JobDispatcher (not served): a job to run once, naming its JobService and
 * the extras handed to it.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {

    final Class<? extends JobService> service;
    final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        extras = builder.extras == null ? new Bundle() : builder.extras;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private Bundle extras;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            if (service == null) {
                throw new IllegalArgumentException("A job needs a service");
            }
            return new Job(this);
        }
    }
}
