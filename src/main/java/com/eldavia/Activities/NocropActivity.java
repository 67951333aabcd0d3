/*
 * Shows the no-crop layout and reacts to activity results by request code: a crop result reads the
 * extras, a camera result does nothing, and any other code finishes the activity.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;

public class NocropActivity extends AppCompatActivity {

    public Uri picUri;
    public static final int PICK_FROM_GALLERY = 1;
    public static final int CAMERA_CAPTURE_REQUEST = 2;
    public static final int CROP_IMAGE = 3;

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are only logged; PICK_FROM_GALLERY matches no case, so it falls
        // to default and finishes.
        if((resultCode==RESULT_OK)) {
            switch (requestCode) {
                case CROP_IMAGE:
                    Bundle extras = data.getExtras();
                    break;
                case CAMERA_CAPTURE_REQUEST:

                    break;
                default:
                    finish();
                    break;
            }
        }else {
            Log.e("EROR","On Activity issue");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_crop);
    }
    /**
     * The View parameter fits an XML onClick handler; it only writes a log entry.
     */
    public void startGallery(View v)
    {


        Log.e("IMage Selection","Select Gallery");
    }

}
