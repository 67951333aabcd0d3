/*
 * Shows the top-nine screen layout; onCreate only inflates it, so the API, executor, dispatcher
 * and view fields stay unset here.
 */
package com.eldavia.Activities;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.eldavia.AppExecutors;
import com.eldavia.Util.GboxApi;

public class Top9Activity extends AppCompatActivity
{

    /**
     * Evaluated once at class load: a Gbox/Top9 folder under the shared DCIM directory.
     */
    public static final String DOWNLOAD_BASE_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Gbox/Top9/";
    public Boolean useByPassApiCache = false;
    public GboxApi gboxApiApi;
    public AppExecutors appExecutors;
    public FirebaseJobDispatcher dispatcher;
    public Button getTop9Button;
    public TextView topNineHeading, topNineSubtitle, messageTextView;
    public EditText profileName;
    public ProgressBar topNineProgress;
    public ImageView top9ImageView;

    /**
     * Its implementation comes from the native library that the static block loads when the class
     * initializes.
     */
    public native String getSecretKey();

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("keys");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_nine);
    }
}
