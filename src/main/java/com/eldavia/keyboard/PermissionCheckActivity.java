/*
 * Asks for external storage write permission and closes when the user answers. On API 23 and
 * above, onCreate requests it with request code 100. onRequestPermissionsResult then calls
 * finishAffinity whatever the outcome. It reuses the camera activity's layout.
 */
package com.eldavia.keyboard;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;

@SuppressWarnings("unused")
public class PermissionCheckActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_camera);

        // Runtime permission requests exist only from M; below that no request is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 100 && grantResults.length > 0) {
            int hasWriteExternalStoragePermission = grantResults[0];
        }
        finishAffinity();
    }

}
