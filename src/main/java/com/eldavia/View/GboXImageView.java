/*
 * Draws like a standard AppCompat image view but catches any exception thrown while drawing, so
 * the failure stops here instead of leaving draw. In an Activity it builds a message from the
 * activity's class name, the view's resource entry name and any text from setInfo, logs the
 * exception with Timber, and sends the message and a wrapping CustomException to Crashlytics; in
 * any other context the exception is dropped.
 */
package com.eldavia.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class GboXImageView extends AppCompatImageView {
    /**
     * Extra text for the crash message; while null, nothing is appended.
     */
    private String mAdditionalInfo = null;

    public GboXImageView(Context context) {
        super(context);
    }

    public GboXImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GboXImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                String activityName = activity.getClass().getSimpleName();

                // Looking up the entry name can itself throw, for instance when the view has no
                // id, so that failure is only logged and the report goes on without the name.
                try {
                    int id = getId();
                    String resourceName = getResources().getResourceEntryName(id);
                    activityName += ", resource name " + resourceName;
                } catch (Exception e2) {
                    Timber.w(e2);
                }

                if (mAdditionalInfo != null) {
                    activityName = activityName + "and (" + mAdditionalInfo + ")";
                }

                String errorMessage = activityName + "Exception happened in " + activityName;
                Timber.w(e);
                FirebaseCrashlytics.getInstance().log(errorMessage);
                FirebaseCrashlytics.getInstance().recordException(new CustomException(errorMessage, e));
            }
        }
    }

    public void setInfo(String info) {
        mAdditionalInfo = info;
    }

    /**
     * Puts the cause's message on a second line after the given message, and keeps the cause for
     * its stack trace.
     */
    public static class CustomException extends RuntimeException {
        public CustomException(String message, Throwable e) {
            super(message + "\n" + e.getMessage(), e);
        }
    }
}
