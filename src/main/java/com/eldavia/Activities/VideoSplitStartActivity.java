/*
 * Lets the user pick or receive a video, previews it and forwards its URI to the splitting screen.
 * For non-subscribers, opening the screen spends one free use from a shared-preferences counter;
 * with none left, they are sent to the purchase screen instead. A video arrives either from an
 * ACTION_SEND share or from a system picker that first needs read-storage permission. Both paths
 * end in showVideoOnVideoView, which reveals the start button. Request codes keep picker,
 * permission and splitting results apart.
 */
package com.eldavia.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.eldavia.Util.PVideoView;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;

import java.util.Objects;

public class VideoSplitStartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Serves as both the picker's activity request code and the permission request code, so the
     * grant callback can reopen the picker.
     */
    public int videoPickRequestCode = 56;
    public PVideoView videoView;
    public int splitRequestCode = 57;
    public View.OnClickListener clickListener;
    public TextView startSplitButton;
    public Uri videoUri;
    public MediaController mediaController;
    public Point screenSize = new Point();

    private void initializeOnClickListener() {
        this.clickListener = this;
    }

    /**
     * The start button stays hidden until a video is shown; the screen size is read once here to
     * size the preview.
     */
    private void initializeUIComponents() {
        this.videoView = findViewById(R.id.videoView);
        this.startSplitButton = findViewById(R.id.startSplitButton);
        this.mediaController = new MediaController(this);
        getWindowManager().getDefaultDisplay().getSize(this.screenSize);
        ConstraintLayout topLayout = findViewById(R.id.rl_parent_group);
        startSplitButton.setVisibility(View.GONE);
    }

    private void requestPermission(final String reason, final int requestCode) {
        // The explanation dialog appears only when the system reports that a rationale should be
        // shown; its OK button then requests the permission, and Cancel leaves nothing pending.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoSplitStartActivity.this);
            builder.setTitle(getString(R.string.permission));
            builder.setMessage(reason);
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }

    private void setupEventListeners() {
        this.startSplitButton.setOnClickListener(this.clickListener);
    }

    private void showSplitViewActivity() {
        Uri uri = this.videoUri;
        // Nothing happens until a video URI has been set.
        if (uri != null) {
            Intent splitIntent = new Intent(getBaseContext(), SplittingActivity.class);
            splitIntent.putExtra("VideoURI", uri);
            startActivityForResult(splitIntent, this.splitRequestCode);
        }
    }

    private void showVideoOnVideoView(Uri data) {
        this.startSplitButton.setVisibility(View.VISIBLE);
        this.videoView.setVisibility(View.VISIBLE);
        this.videoUri = data;
        this.videoView.setVideoURI(this.videoUri);
        this.mediaController.setMediaPlayer(this.videoView);
        this.videoView.setMediaController(this.mediaController);
        this.videoView.requestFocus();
        this.videoView.start();
        // Sized to half the screen height and the full width, e.g. a 1080x1920 screen gives 960
        // and 1080.
        this.videoView.resizeVideo(this.screenSize.y / 2, this.screenSize.x);
    }

    private void showVideoSelector() {
        // Without the permission, the picker opens only
        // after onRequestPermissionsResult reports a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(getString(R.string.read_permission_required), this.videoPickRequestCode);
            return;
        }
        Intent intent = new Intent();
        // Accepts any video MIME type through a chooser; CATEGORY_OPENABLE limits results to
        // content that can be opened as a stream.
        intent.setTypeAndNormalize("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video)), this.videoPickRequestCode);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Makes code and resources from on-demand Play Core split modules reachable from this
        // activity, after the base context is attached.
        SplitCompat.install(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A split result only pauses the preview. A picker success shows the chosen video, and a
        // picker cancel resumes playback if the view can pause, otherwise the screen closes. Other
        // codes get the default handling.
        if (requestCode != this.videoPickRequestCode) {
            if (requestCode == this.splitRequestCode) {
                this.videoView.pause();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == RESULT_OK) {
            showVideoOnVideoView(data.getData());
        } else if (this.videoView.canPause()) {
            this.videoView.start();
        } else {
            finish();
            this.startSplitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onClick(View view) {
        // Only the start button is routed here; it logs an analytics event before opening the
        // splitter.
        if (view.equals(this.startSplitButton)) {
            InstaApplication.trackCustomEvent(new CustomEvent("video_splitter").putCustomAttribute("clicked", "start_split"));
            showSplitViewActivity();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videosplit);
        SubscriptionSharedPreferencesManager subscriptionSharedPreferencesManager = new SubscriptionSharedPreferencesManager(getApplicationContext());
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.FeaturesCountPrefs), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int userModuleCount = sharedPreferences.getInt(getString(R.string.UserModuleCount), 0);
        // E.g. a non-subscriber with count 1 proceeds and stores 0, and their next visit lands on
        // the purchase screen; subscribers pass whatever the count and are never charged.
        if (userModuleCount <= 0 && !subscriptionSharedPreferencesManager.isSubscribed()) {
            Intent intent2 = new Intent(this, PremiumPurchaseActivity.class);
            intent2.putExtra("className", VideoSplitStartActivity.class.getSimpleName());
            startActivity(intent2);
            finish();
        } else {
            if (!subscriptionSharedPreferencesManager.isSubscribed()) {
                editor.putInt(getString(R.string.UserModuleCount), userModuleCount - 1);
                editor.apply();
            }
            initializeUIComponents();
            initializeOnClickListener();
            setupEventListeners();
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            if (!Intent.ACTION_SEND.equals(action) || type == null || !type.startsWith("video/")) {
                showVideoSelector();
            } else {
                Uri sharedVideo = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (sharedVideo != null) {
                    showVideoOnVideoView(sharedVideo);
                }
            }
        }
        // Runs on both branches, including the purchase branch after finish has been called.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Video Splitter");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setTint(Color.WHITE);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != this.videoPickRequestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showVideoSelector();
        }
    }


    public void onResume() {
        super.onResume();
        // Playback restarts on return only once a video has been chosen.
        if (this.videoUri != null) {
            this.videoView.start();
        }
    }
}
