/*
 * Lets the keyboard get an image from the camera or the gallery and sends back its URI. onCreate
 * reads the TYPE extra. "CAMERA" starts a capture into a temp file under DCIM/Keyboard, and any
 * other value opens the gallery picker. photoFile is shared state: the capture path sets it before
 * launch, and the gallery branch sets it in onActivityResult. On success, the URI is sent by local
 * broadcast under the action "gbox_keyboard_camera" with extra "PATH". The activity always ends
 * with finishAffinity.
 */
package com.eldavia.keyboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.Utils;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("unused")
public class KeyboardCameraActivity extends AppCompatActivity {

    /**
     * The request codes tell the two result kinds apart in onActivityResult.
     */
    public static int CAMERA_PIC_REQUEST = 200;
    public static int GALLERY_PIC_REQUEST = 201;
    public File photoFile = null;

    /**
     * File.createTempFile adds random characters between the millisecond prefix and ".jpg", so
     * names stay unique, and it throws an IOException when the file can't be created, which the
     * caller turns into a toast.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Keyboard");
        storageDir.mkdirs();
        String imageFileName = System.currentTimeMillis() + "";
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    private void dispatchTakePictureIntent() {
        // If no camera app resolves the intent, or the file cannot be made, nothing is launched
        // and the activity closes.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = createImageFile();
                // EXTRA_OUTPUT makes the camera app write the full-size photo into photoFile
                // through a content URI, and the result intent carries no image data.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.dageek.eldavia_android.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
            } catch (IOException ex) {
                Log.e("KeyboardCamera", ex.getMessage());
                Toast.makeText(this, getString(R.string.unable_to_open_camera), Toast.LENGTH_SHORT).show();
                finishAffinity();
            }
        } else {
            finishAffinity();
        }
    }

    private void galleryAddPic() {
        // The media scan broadcast adds the new photo to the media store so that it shows up in
        // gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, GALLERY_PIC_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result skips the broadcast but still reaches finishAffinity.
        if (resultCode == RESULT_OK) {

            if (requestCode == CAMERA_PIC_REQUEST) {
                galleryAddPic();
            } else if (requestCode == GALLERY_PIC_REQUEST) {
                // Turns the picked content URI into a filesystem path, so both branches end with
                // photoFile as a File.
                photoFile = new File(Utils.getRealPathFromURI(data.getData(), this));
            }

            Uri photoURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(this,
                        "com.dageek.eldavia_android.provider",
                        photoFile);
            } else {
                photoURI = Uri.fromFile(photoFile);
            }

            // Send the path back to the keyboard for updating
            Intent intent = new Intent("gbox_keyboard_camera");
            intent.putExtra("PATH", photoURI.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // finishAffinity closes this activity and those below it in the same task that share its
        // affinity.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_camera);

        // A missing TYPE key leaves TYPE null, which falls through to the gallery picker.
        String TYPE = getIntent().getExtras().getString("TYPE");

        if ("CAMERA".equals(TYPE)) {
            dispatchTakePictureIntent();
        } else {
            openGallery();
        }
    }

}
