/*
 * Lets the user stamp a credit tag (the author's name and round avatar, drawn from a chosen
 * layout, color and style) onto a post's images or video and then share the result. onCreate wires
 * the views and the pickers, but only when the intent carries the post. onWindowFocusChanged loads
 * the media once: it uses local files, downloads the image through Picasso or streams the video to
 * disk. Every picker change rebuilds the tag through updateRepostTag, then updateRepostTagColor,
 * then getBitmap, and pushes the snapshot into the drag view and the pinch listener. The repost
 * button copies a caption, blends the tag into each image or runs an FFmpeg overlay on the video,
 * and hands the file to sendToFeed.
 */
package com.eldavia.Activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.eldavia.Adapter.RepostLayoutAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.InstaPostModel;
import com.eldavia.InstaApplication;
import com.eldavia.Util.AutoScrollViewPager;
import com.eldavia.Util.ImageDownloadManager;
import com.eldavia.Util.PicassoCircleTransform;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.eldavia.Util.Utils;
import com.eldavia.View.CustomVideoView;
import com.eldavia.View.TagDragView;
import com.eldavia.interfaces.OnRepostLayoutSelectionListener;
import com.eldavia.listeners.OnPinchListener;
import com.eldavia.model.RepostLayoutModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import org.apache.commons.io.IOUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class EditRepostActivity extends AppCompatActivity {

    /**
     * Extra key under which the serialized InstaPostModel arrives; onCreate sets up the pickers
     * and buttons only when the intent has this extra.
     */
    public static final String INSTA_POST_MODEL_INTENT_KEY = "insta_post";
    public static final String TAG = "EditRepostActivity";
    public RecyclerView repostLayoutListView;
    public RepostLayoutAdapter repostLayoutAdapter;
    public ImageView mAuthorImage, mBottomLeft, mTopLeft, mTopRight, mBottomRight, mCenter;
    public RecyclerView repostStyleListView;
    public RepostLayoutAdapter repostStyleAdapter;
    public RelativeLayout imageLayout;
    public LinearLayout parentLayout, linearLayout2;
    public CustomVideoView mVideoView;
    public ImageView playPauseImage;
    public ProgressBar mProgressBar;
    public FFmpeg ffmpeg;
    /**
     * Set once the first window-focus pass has started loading media, so later focus changes do
     * not reload or re-download it.
     */
    public boolean isPrepared;
    public InstaApplication mApplication;
    public AppDataBase mAppDataBase;
    public AppExecutors mAppExecutors;
    public InstaPostModel mInstaPostModel;
    public ImageView mRepostTagImageView;
    /**
     * FFmpeg overlay filter expressions indexed like the first four creditPosition constants: 0
     * places the overlay at bottom-left, 1 at top-left, 2 at top-right and 3 at bottom-right of
     * the main video frame.
     */
    public String[] overlayPositions = {"overlay=0:main_h-overlay_h", "overlay=0:0", "overlay=main_w-overlay_w:0", "overlay=main_w-overlay_w:main_h-overlay_h"};
    /**
     * Tracks whether the FFmpeg binary has loaded; execFFmpegBinary only runs a command in
     * INITIALIZED and otherwise shares the untouched video.
     */
    public enum FFMPEG_SUPPPORT {
        NOT_INITIALIZED, NOT_SUPPORTED, INITIALIZED
    }

    /**
     * Declared in the same order as the first five entries of the layout picker list, so a picker
     * position maps to the constant of the same index in onRepostLayoutSelectionListener.
     */
    public enum creditPosition {
        LOWER_LEFT,
        TOP_LEFT,
        TOP_RIGHT,
        LOWER_RIGHT,
        CENTER
    };
    /**
     * Stays NOT_INITIALIZED until the asynchronous loadBinary callback in loadFFMpegBinary reports
     * success or failure.
     */
    public FFMPEG_SUPPPORT ffmpegStatus = FFMPEG_SUPPPORT.NOT_INITIALIZED;
    /**
     * Last placement picked in the layout list; read by changeSelectedPositionLayout,
     * clearSelectedPositionLayout and processVideo.
     */
    public creditPosition currentPosition = creditPosition.LOWER_LEFT;
    /**
     * Tag view most recently inflated by updateRepostTag; updateRepostTagColor and
     * selectedColorsForLabel recolor and snapshot this instance, and it is never attached to the
     * window.
     */
    public LinearLayout selectedLinearLayout;
    /**
     * Last snapshot made by getBitmap; when a new snapshot fails with the size error, the previous
     * value is what getBitmap returns.
     */
    public Bitmap bitmap;
    /**
     * Stays null until a color is tapped, and while null updateRepostTagColor keeps the colors the
     * layout was inflated with.
     */
    public RepostLayoutModel selectedColor;
    public Button mRepostButton;
    public ImageView mRepostIcon;
    public TextView mAuthorNameText;
    public AutoScrollViewPager mRepostImagePager;
    public TagDragView mTagDragView;
    public TextView creatorSpecial, standard, photoOfTheDay, shoutoutOfTheDay;
    public Snackbar snackbar;
    /**
     * Position chosen in the layout list, re-selected whenever setRepostLayoutAdapter rebuilds
     * that list.
     */
    public int selectedLayout = 0;
    public Button styleButton, colorButton, layoutButton;
    public LinearLayout layoutId, styleId, colorId;
    /**
     * repostLayoutModels backs the shared layout/color list, so its contents depend on which of
     * the two was opened last; repostStyleModels backs the style list.
     */
    public ArrayList<RepostLayoutModel> repostLayoutModels = new ArrayList<>(), repostStyleModels = new ArrayList<>();
    public TextView styleText;
    public LinearLayout repostStyleOverlay;
    public ImageView check,cancel;
    /**
     * Committed style layout: the check button sets it and the cancel button re-renders the tag
     * from it, undoing any previewed style.
     */
    public Integer styleLayoutId = R.layout.repost_style0_0;
    public OnPinchListener pinchListener;
    /**
     * Built once in initControls; onTouchEvent calls it without a null check.
     */
    public ScaleGestureDetector scaleGestureDetector = null;
    public Dialog subscribeDialog = null;
    /**
     * Reloaded from subscription preferences in every onResume, so a return from the purchase
     * screen is picked up.
     */
    public boolean isSubscribed = false;
    /**
     * Image files shown in the pager and processed by the repost button; setupPagerViewForImage
     * fills it.
     */
    public List<File> imageFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below.
        setContentView(R.layout.activity_edit_repost);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.module_repost));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow and the menu's home item both go through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The database comes from the application object, so every screen shares one instance.
        mApplication = (InstaApplication) getApplication();
        mAppDataBase = mApplication.getAppDataBase();
        mAppExecutors = new AppExecutors();
        mRepostImagePager = findViewById(R.id.repost_image_pager);
        mAuthorImage = findViewById(R.id.author_image);
        mRepostIcon = findViewById(R.id.repost_icon);
        mRepostTagImageView = findViewById(R.id.repost_credit_layout);
        mAuthorNameText = findViewById(R.id.repost_author_name);
        mRepostButton = findViewById(R.id.repost_button);
        imageLayout = findViewById(R.id.image_parent);
        mVideoView = findViewById(R.id.video_container);
        parentLayout = findViewById(R.id.parentLayout);
        playPauseImage = findViewById(R.id.play_pause_image);
        mProgressBar = findViewById(R.id.progressBar);
        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        styleId = findViewById(R.id.style_id);
        styleButton = findViewById(R.id.style_button);
        colorButton = findViewById(R.id.color_button);
        layoutButton = findViewById(R.id.layout_button);

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
        // Dark mode swaps in white picker icons and forces the app-wide night mode; the same check
        // is repeated in setRepostLayoutAdapter for the layout thumbnails.
        if(sharedPreferencesManager.getDARKMODE()){
            styleButton.setBackgroundResource(R.drawable.repost_style_white);
            colorButton.setBackgroundResource(R.drawable.repost_color_white);
            layoutButton.setBackgroundResource(R.drawable.repost_layout_white);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else {
            styleButton.setBackgroundResource(R.drawable.repost_style);
            colorButton.setBackgroundResource(R.drawable.repost_color);
            layoutButton.setBackgroundResource(R.drawable.repost_layout);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        colorId = findViewById(R.id.color_id);
        layoutId = findViewById(R.id.layout_id);
        linearLayout2 = findViewById(R.id.linearLayout2);

        mTagDragView = findViewById(R.id.repost_credit_layout_1);
        // Read before any setup below because the adapters, tag rendering and media loading all
        // use this model.
        mInstaPostModel = (InstaPostModel) getIntent().getSerializableExtra(INSTA_POST_MODEL_INTENT_KEY);
        mTagDragView.setListener(new TagDragView.Listener() {
            @Override
            public void onDrag() {
                // Dragging the tag by hand clears the highlighted preset placement in the layout
                // list.
                repostLayoutAdapter.select(-1);
            }
        });

        LinearLayoutManager layoutManagerhorizontal = new LinearLayoutManager(this);
        layoutManagerhorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        repostLayoutListView = findViewById(R.id.repostLayoutListView);
        repostLayoutListView.setLayoutManager(layoutManagerhorizontal);
        // Without the extra none of the adapters, dialogs or the gesture detector are created. The
        // order matters: initControls makes the pinch listener that the asynchronous tag render in
        // initializeUIComponents feeds, and setupSubscribeOverlay makes the dialog that the
        // premium style buttons show.
        if (getIntent().hasExtra(EditRepostActivity.INSTA_POST_MODEL_INTENT_KEY)) {
            repostLayoutAdapter = new RepostLayoutAdapter(EditRepostActivity.this, mInstaPostModel);
            repostLayoutAdapter.addOnSelectionListener(onRepostLayoutSelectionListener);
            repostLayoutListView.setAdapter(repostLayoutAdapter);
            initControls();
            initializeUIComponents();
            setRepostLayoutAdapter();
            disableIcon();
            setUpButtons();
            initStyleOverlay();
            setupSubscribeOverlay();
        }
    }


    /**
     * Gives the tag drag view the same bounds as the image pager by aligning all four of its edges
     * to the pager.
     */
    private void alignTapHereToImage() {
        RelativeLayout.LayoutParams queryLayoutParams = (RelativeLayout.LayoutParams) mTagDragView.getLayoutParams();
        queryLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.repost_image_pager);
        queryLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.repost_image_pager);
        queryLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.repost_image_pager);
        queryLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.repost_image_pager);
        mTagDragView.setLayoutParams(queryLayoutParams);
    }

    /**
     * Reads the local video's pixel size from its metadata and passes twice that size to the video
     * view; for example a 720x1280 clip gives resize(1440, 2560).
     */
    private void alignTapHereToVideo() {
        //Resize the video view from the video's width and height
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        // The path is the local video file recorded by downloadVideo or stored on the model
        // earlier.
        metaRetriever.setDataSource(new File(mInstaPostModel.getLocalVideoUrl()).getAbsolutePath());
        Integer height = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        Integer width = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        // release is declared to throw IOException; the dimensions have already been read, so the
        // error is dropped.
        try {
            metaRetriever.release();
        } catch (IOException ignored) {
        }
        mVideoView.resize(2*width, 2*height);
    }

    /**
     * Reports whether the package manager knows a package with the given name; a
     * NameNotFoundException means it is not installed and gives false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Turns currentPosition into a FrameLayout gravity on the credit image view; CENTER matches no
     * branch, so the earlier gravity stays.
     */
    private void changeSelectedPositionLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRepostTagImageView.getLayoutParams();
        if (currentPosition == creditPosition.TOP_LEFT) {
            layoutParams.gravity = (Gravity.LEFT | Gravity.TOP);
        } else if (currentPosition == creditPosition.TOP_RIGHT) {
            layoutParams.gravity = (Gravity.RIGHT | Gravity.TOP);
        } else if (currentPosition == creditPosition.LOWER_LEFT) {
            layoutParams.gravity = (Gravity.LEFT | Gravity.BOTTOM);
        } else if (currentPosition == creditPosition.LOWER_RIGHT) {
            layoutParams.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
        }
        mRepostTagImageView.setLayoutParams(layoutParams);
    }

    /**
     * Resets the border drawable of the thumbnail for currentPosition; the side thumbnails use
     * their own left and right border shapes, and CENTER resets nothing.
     */
    private void clearSelectedPositionLayout() {
        if (currentPosition == creditPosition.TOP_LEFT) {
            mTopLeft.setBackgroundResource(R.drawable.border);
        } else if (currentPosition == creditPosition.TOP_RIGHT) {
            mTopRight.setBackgroundResource(R.drawable.border);
        } else if (currentPosition == creditPosition.LOWER_LEFT) {
            mBottomLeft.setBackgroundResource(R.drawable.border_left);
        } else if (currentPosition == creditPosition.LOWER_RIGHT) {
            mBottomRight.setBackgroundResource(R.drawable.border_right);
        }
    }

    /**
     * Combine two Images and return the new image
     *
     * @param sourceBitmap Bitmap of the source image
     * @param creditBitmap Bitmap of Credit image which is shown on the sourceBitmap
     * @return Bitmap of the image after combining the two images together
     */
    private Bitmap combineImages(Bitmap sourceBitmap, Bitmap creditBitmap, creditPosition position) {

        // A missing bitmap shows a toast and gives back the source unchanged, which is null when
        // the source itself was null.
        if (creditBitmap == null || sourceBitmap == null) {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            return sourceBitmap;
        }
        int sourceWidth, sourceHeight, creditWidth, creditHeight;
        // Zero sizes fall back to a 1080x1080 canvas and a 200x100 credit.
        sourceWidth = sourceBitmap.getWidth() == 0 ? 1080 : sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight() == 0 ? 1080 : sourceBitmap.getHeight();

        creditWidth = creditBitmap.getWidth() == 0 ? 200 : creditBitmap.getWidth();
        creditHeight = creditBitmap.getHeight() == 0 ? 100 : creditBitmap.getHeight();

        // The output canvas has the source's size, and the source is drawn at the origin first so
        // the credit lands on top of it.
        Bitmap bitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceWidth, sourceHeight, true);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
        int left = 0, top = 0;

        // The credit was sized against the on-screen pager, so it is scaled by source width over
        // pager width. A 1080 px source in a 540 px pager gives 2.0, turning a 200x100 credit into
        // 400x200.
        Float sizeScale = sourceWidth / Float.valueOf(mRepostImagePager.getWidth());
        creditWidth = (int) (creditWidth * sizeScale);
        creditHeight = (int) (creditHeight * sizeScale);

        creditBitmap = Bitmap.createScaledBitmap(creditBitmap, creditWidth, creditHeight, true);
        // Offsets on a 1080x1080 source with a 400x200 credit: LOWER_RIGHT gives (680, 880),
        // LOWER_LEFT (0, 880), TOP_RIGHT (680, 0), CENTER (340, 440), and TOP_LEFT keeps (0, 0).
        if (position == creditPosition.TOP_RIGHT) {
            left = sourceWidth - creditWidth;
        } else if (position == creditPosition.LOWER_RIGHT) {
            left = sourceWidth - creditWidth;
            top = sourceHeight - creditHeight;
        } else if (position == creditPosition.LOWER_LEFT) {
            top = sourceHeight - creditHeight;
        } else if (position == creditPosition.CENTER) {
            left = (sourceWidth / 2) - (creditWidth / 2);
            top = (sourceHeight / 2) - (creditHeight / 2);
        }
        canvas.drawBitmap(creditBitmap, left, top, null);
        return bitmap;
    }

    /**
     * Start state: the layout picker button is fully opaque and the style and color buttons are
     * dimmed to 0.6.
     */
    private void disableIcon() {
        styleId.setAlpha((float) 0.6);
        colorId.setAlpha((float) 0.6);
        layoutId.setAlpha((float) 1);
    }

    /**
     * Dims all three picker buttons; each caller then raises the one it opens back to full
     * opacity.
     */
    private void disableIconForLayoutSelection() {
        styleId.setAlpha((float) 0.6);
        colorId.setAlpha((float) 0.6);
        layoutId.setAlpha((float) 0.6);
    }

    private void displayPopupMenu() {
        // The tooltip is posted with a 1.5 second delay and anchored below the image pager, with
        // no arrow and no animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleTooltip tooltip = new SimpleTooltip.Builder(getApplicationContext())
                        .anchorView(mRepostImagePager)
                        .contentView(R.layout.tooltip_repost)
                        .showArrow(false)
                        .gravity(Gravity.BOTTOM)
                        .animated(false)
                        .transparentOverlay(true)
                        .build();
                tooltip.show();
            }
        }, 1500);
    }

    /**
     * Download video and save path to DB
     * @param videoLocalPath : File path on user phone where write video to
     * @param videoUrl : URL from which video should be downloaded
     * @param instaPostModel : Reference to current insta Post for which video is downloaded
     */
    private void downloadVideo(File videoLocalPath, String videoUrl, InstaPostModel instaPostModel) {
        // Runs on the network executor started by downloadVideoAndUpdateUI, so the blocking stream
        // read and the database insert stay off the main thread.
        try {
            URL url = new URL(videoUrl);
            DataInputStream in = new DataInputStream(url.openStream());
            // Read to the end: a chunked answer gives no content length
            byte[] fileData = IOUtils.toByteArray(in);
            in.close();
            DataOutputStream out = new DataOutputStream(new FileOutputStream(videoLocalPath));
            out.write(fileData);
            out.flush();
            out.close();
            String localPath = videoLocalPath.getAbsolutePath();
            // The local path is stored on the shared model before the insert, so the repost button
            // later finds the file through getLocalVideoUrl.
            instaPostModel.setLocalVideoUrl(localPath);
            mAppDataBase.instaDao().insertPost(instaPostModel);
            // View and snackbar updates have to go back to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    snackbar = Snackbar.make(parentLayout, R.string.video_downloaded, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(EditRepostActivity.this, R.color.green));
                    snackbar.show();
                    mProgressBar.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.setVideoPath(localPath);
                    // Playback starts and the view is resized only once the player has prepared,
                    // because alignTapHereToVideo reads the file's metadata and switchVideoPlay
                    // needs a prepared player.
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            switchVideoPlay();
                            alignTapHereToVideo();
                        }
                    });
                    setVideoViewClickListener();
                }
            });
        } catch (MalformedURLException urle) {
            // On any failure the error is only printed, so the progress bar stays visible and no
            // local path is recorded.
            urle.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Download the video and update UI respectively
     */
    private void downloadVideoAndUpdateUI() {
        // Replaces any showing snackbar so only one message is on screen.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(parentLayout, R.string.downloading_video, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(EditRepostActivity.this, R.color.green));
        snackbar.show();
        mProgressBar.setVisibility(View.VISIBLE);
        // Downloads go to a per-app folder under the public DCIM directory, which is created on
        // first use.
        String file_url = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name) + "/RepostForInsta/";
        File directory = new File(file_url);
        if(!directory.exists())
             directory.mkdirs();

        // Each download gets a new name from the current time in milliseconds, such as
        // <millis>.mp4.
        final File videoFile = new File(file_url, System.currentTimeMillis()+".mp4");
        if (videoFile.exists()) {
            videoFile.delete();
        }
        try {
            // The empty file is created on the UI thread first; if that throws, the download is
            // never started.
            videoFile.createNewFile();
            mAppExecutors.networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    downloadVideo(videoFile, mInstaPostModel.getVideoUrl(), mInstaPostModel);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes the ffmpeg command to repost the video
     *
     * @param command    : FFMPEG command which should be performed on source video
     * @param outputPath : Final output video file path which should be sent to Final output
     */
    private void execFFmpegBinary(final String[] command, final String outputPath) {
        // Until the binary has loaded (or when it is unsupported) the caption toast still shows
        // and the original local video is shared without the overlay.
        if (ffmpegStatus != FFMPEG_SUPPPORT.INITIALIZED) {
            Toast.makeText(this, getString(R.string.copied_caption_repost), Toast.LENGTH_LONG).show();
            sendToFeed(new File(mInstaPostModel.getLocalVideoUrl()), "video/mp4");
            return;
        }
        // Only one FFmpeg command can run at a time, so any running one is killed before the new
        // one starts.
        if (ffmpeg.isFFmpegCommandRunning())
            ffmpeg.killRunningProcesses();
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Created in onStart and dismissed in onFailure and onFinish, so it is only
                // touched inside the command's lifecycle.
                Dialog progressDialog;

                @Override
                public void onFailure(String s) {
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onProgress(String s) {

                }

                @Override
                public void onStart() {
                    progressDialog = new Dialog(EditRepostActivity.this);
                    View progressView = getLayoutInflater().inflate(R.layout.video_processing_layout, null, false);
                    progressDialog.setContentView(progressView);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Cancelling the dialog with back kills the running command; touches outside
                    // the dialog are ignored.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (ffmpeg.isFFmpegCommandRunning()) {
                                ffmpeg.killRunningProcesses();
                            }
                        }
                    });
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    // Once the activity is finishing, the dialog and share step are skipped.
                    if (isFinishing()) return;
                    progressDialog.dismiss();
                    Toast.makeText(EditRepostActivity.this, getString(R.string.copied_caption_repost), Toast.LENGTH_LONG).show();
                    File outputFile = new File(outputPath);
                    // The output file is registered with the gallery before it is shared.
                    Utils.addVideoToGallery(outputFile.getAbsolutePath(), EditRepostActivity.this);
                    sendToFeed(outputFile, "video/mp4");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            e.printStackTrace();
        }
    }

    /**
     * Renders a view that has no parent into a bitmap. Measuring with UNSPECIFIED lets it take its
     * natural size, and the manual layout at (0, 0) gives it bounds before the drawing cache is
     * built.
     */
    private Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);
        try {
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            // A failure whose message contains the app's too-large string shows an alert instead
            // of crashing, and the previous snapshot in the bitmap field is returned; any other
            // exception is rethrown.
            if (!e.getMessage().contains(getString(R.string.too_large)))
                throw e;
            else
                showAlert();
        }
        return bitmap;
    }

    /**
     * Builds the Picasso target for the first image download. The loaded bitmap is saved as a PNG
     * in the DCIM app folder, its path is written to the post in the database, and the pager is
     * then built on the UI thread.
     */
    private Target getTarget(final InstaPostModel post) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // PNG compression and the database update run on a new thread, because Picasso
                // delivers onBitmapLoaded on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String file_url = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name) + "/RepostForInsta/";
                        File directory = new File(file_url);
                        if(!directory.exists())
                            directory.mkdirs();
                        final File imageFile = new File(directory, System.currentTimeMillis()+".png");
                        try {
                            imageFile.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(imageFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                            ostream.flush();
                            ostream.close();
                            String localPath = imageFile.getAbsolutePath();
                            post.setImageLocalUrl(localPath);
                            mAppDataBase.instaDao().update(post);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The indefinite downloading snackbar shown by
                                    // onWindowFocusChanged is closed here and in onBitmapFailed,
                                    // so that message never lingers.
                                    snackbar.dismiss();
                                    setupPagerViewForImage();
                                }
                            });
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                snackbar.dismiss();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso holds targets only weakly, so the pager's tag keeps this one alive until the
        // download ends.
        mRepostImagePager.setTag(target);
        return target;
    }

    private void initControls() {
        // The pinch listener is bound to the credit image view and created only once, even if this
        // is called again.
        if(scaleGestureDetector == null){
            pinchListener = new OnPinchListener(this, mRepostTagImageView);
            scaleGestureDetector = new ScaleGestureDetector(this, pinchListener);
        }
    }

    private void initStyleOverlay() {
        repostStyleOverlay = findViewById(R.id.repost_style_overlay);
        standard = findViewById(R.id.standard);
        creatorSpecial = findViewById(R.id.creator_special);
        photoOfTheDay = findViewById(R.id.photo_of_the_day);
        shoutoutOfTheDay = findViewById(R.id.shoutout_of_the_day);

        LinearLayoutManager layoutManagerhorizontal = new LinearLayoutManager(this);
        layoutManagerhorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        repostStyleListView = findViewById(R.id.repostStyleListView);
        repostStyleListView.setLayoutManager(layoutManagerhorizontal);
        repostStyleAdapter = new RepostLayoutAdapter(EditRepostActivity.this, mInstaPostModel);
        // Tapping a style previews it at once through updateRepostTag; nothing is committed until
        // the check button is pressed.
        repostStyleAdapter.addOnSelectionListener(new OnRepostLayoutSelectionListener() {
            @Override
            public void onClick(int position) {

                repostStyleAdapter.select(position);
                RepostLayoutModel repostLayoutModel = repostStyleModels.get(repostStyleAdapter.getSelectedPosition());
                updateRepostTag(repostLayoutModel.getLayoutId());
            }
        });

        repostStyleListView.setAdapter(repostStyleAdapter);
        View.OnClickListener styleListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "style_types"));
                selectStyleOverlay(v.getId());
            }
        };

        // The three premium categories open their styles only for subscribers; everyone else gets
        // the subscription dialog built in setupSubscribeOverlay.
        View.OnClickListener premiumRepostStyleListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "premium"));
                if(isSubscribed)
                    selectStyleOverlay(v.getId());
                else
                    subscribeDialog.show();
            }
        };

        standard.setOnClickListener(styleListener);
        creatorSpecial.setOnClickListener(premiumRepostStyleListener);
        photoOfTheDay.setOnClickListener(premiumRepostStyleListener);
        shoutoutOfTheDay.setOnClickListener(premiumRepostStyleListener);
        // Opens with the standard category, so the style list first holds the three standard
        // layouts.
        selectStyleOverlay(R.id.standard);
        check = findViewById(R.id.check);
        cancel = findViewById(R.id.cancel);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "check"));
                // A negative selected position means no style was tapped in the current category,
                // so the committed style stays as it is.
                if(repostStyleAdapter.getSelectedPosition() >=0){
                    RepostLayoutModel model = repostStyleModels.get(repostStyleAdapter.getSelectedPosition());
                    styleLayoutId = model.getLayoutId();
                }
                repostStyleOverlay.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.VISIBLE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "cancel"));
                // Re-renders the tag from the last committed style, discarding any previewed one.
                updateRepostTag(styleLayoutId);
                repostStyleOverlay.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initializeUIComponents() {

        // The first render uses the same layout as the default styleLayoutId, so cancel with no
        // earlier check keeps this look.
        updateRepostTag(R.layout.repost_style0_0);


        Transformation authorImageRoundedTransformationBuilder = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(1)
                .cornerRadiusDp(30)
                .oval(false)
                .build();

        mRepostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "post_on_instagram"));
                // The credit image view must hold a BitmapDrawable; with no drawable yet the tap
                // does nothing.
                BitmapDrawable drawable = (BitmapDrawable) mRepostTagImageView.getDrawable();
                if (drawable == null)
                    return;
                Bitmap combinedBitmap = drawable.getBitmap();
                if (combinedBitmap == null) {
                    Toast.makeText(EditRepostActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The caption is copied before sharing so the user can paste it. It has the form
                // "#Repostby @<author>" with a fixed handle in brackets, then a "..." line and the
                // post title.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String caption = "#Repostby @" + mInstaPostModel.getAuthorName() + "(@demo_handle)\n" + "...\n" + mInstaPostModel.getTitle();
                ClipData clip = ClipData.newPlainText("caption", caption);
                clipboard.setPrimaryClip(clip);

                // Posts whose type is not "image" are handled as video only when a local video
                // path is set; with a null path the tap does nothing more.
                if (mInstaPostModel.getPostType().equals("image")) {
                    File f = null;

                    Log.e("SIZE", imageFiles+"");

                    // Every file in imageFiles gets the tag and is saved to the gallery, but f
                    // holds the last iteration's result, so that single file is what gets shared.
                    if(imageFiles.size() > 0){
                        for(File imgFile : imageFiles){
                            f = repostImage(combinedBitmap, imgFile);
                        }
                    }

                    if (f != null) {
                        Toast.makeText(EditRepostActivity.this, getString(R.string.copied_caption_repost), Toast.LENGTH_LONG).show();
                        sendToFeed(f, "image/*");
                    } else
                        Toast.makeText(EditRepostActivity.this, getString(R.string.unable_to_repost), Toast.LENGTH_SHORT).show();
                } else if (mInstaPostModel.getLocalVideoUrl() != null) {
                    // A recorded path whose file was deleted starts a new download instead of
                    // processing.
                    if(new File(mInstaPostModel.getLocalVideoUrl()).exists())
                        processVideo(combinedBitmap);
                    else
                        downloadVideoAndUpdateUI();
                }
            }
        });
    }

    /**
     * Starts the asynchronous load of the FFmpeg binary. The callbacks set ffmpegStatus later, and
     * a device without support is marked NOT_SUPPORTED straight away.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    ffmpegStatus = FFMPEG_SUPPPORT.NOT_SUPPORTED;
                }

                @Override
                public void onSuccess() {
                    ffmpegStatus = FFMPEG_SUPPPORT.INITIALIZED;
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            ffmpegStatus = FFMPEG_SUPPPORT.NOT_SUPPORTED;
        }
    }

    /**
     * Process video using FFMPEG
     *
     * @param combinedBitmap credit tag bitmap; the overlay itself is taken from the tag drag view
     */
    private void processVideo(Bitmap combinedBitmap) {

        // A hidden tag (the visibility option for subscribers) means there is nothing to overlay,
        // so the original local video is shared directly.
        String videoUrl = mInstaPostModel.getLocalVideoUrl();
        if (mTagDragView.getVisibility() != View.VISIBLE) {
            sendToFeed(new File(videoUrl), "video/mp4");
            return;
        }
        String file_url = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/"+ getString(R.string.app_name) + "/RepostForInsta/";
        // The overlay bitmap comes from the drag view and is written to a fixed foreground.png in
        // the app's DCIM folder, replacing the previous one.
        Bitmap overlay = mTagDragView.getTagOverlay();            //Gets the overlay image from current View.
        File fileForeground = new File(file_url + "foreground.png");
        if (fileForeground.exists()) {
            fileForeground.delete();
        }
        try {
            fileForeground.createNewFile();
            FileOutputStream ostream = new FileOutputStream(fileForeground);
            overlay.compress(Bitmap.CompressFormat.PNG, 100, ostream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The output sits next to the overlay file and takes the source file's name with an
        // "edit_" prefix, for example clip.mp4 becomes edit_clip.mp4; any earlier output with that
        // name is deleted first.
        String videoCopyPath = file_url + "edit_" + new File(mInstaPostModel.getLocalVideoUrl()).getName();
        File videoCopy = new File(videoCopyPath);
        if (videoCopy.exists())
            videoCopy.delete();

        creditPosition position = currentPosition;
        if ((currentPosition != creditPosition.LOWER_LEFT) && (currentPosition != creditPosition.TOP_LEFT))
            position = creditPosition.TOP_RIGHT;

        // Inputs are the local video and the overlay PNG. overlayPositions[1] puts the overlay's
        // top-left corner at the frame origin, and the command writes straight to the output path.
        String[] cmd = {"-i", videoUrl, "-i", fileForeground.getAbsolutePath(), "-filter_complex", overlayPositions[1], videoCopyPath};
        execFFmpegBinary(cmd, videoCopyPath);
    }


    /**
     * Save the image with the repost tag on the device and add it to the gallery
     *
     * @param combinedBitmap credit tag bitmap; the tag itself is taken from the tag drag view
     */
    private File repostImage(Bitmap combinedBitmap, File imageFileSrc) {

        FileOutputStream outStream = null;
        Bitmap decoded;
        // Each source file is decoded from disk, and while the tag is visible the drag view blends
        // its current tag into the decoded image.
        decoded = BitmapFactory.decodeFile(imageFileSrc.getAbsolutePath());
        if(mTagDragView.getVisibility() == View.VISIBLE) {
            decoded = mTagDragView.getBlendedImage(decoded);
        }

        // A file that cannot be decoded, or a blend that returns null, gives null so the caller
        // can report that reposting failed.
        if (decoded == null) {
            return null;
        }

        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name) + "/RepostForInsta/";
        File dir = new File(dirPath);
        if(!dir.exists())
            dir.mkdirs();
        // The output takes the source name with a "repost_" prefix, for example abc.png becomes
        // repost_abc.png, and any older copy is deleted first.
        File outFile = new File(dir, "repost_"+imageFileSrc.getName());
        if (outFile.exists()) {
            outFile.delete();
        }
        try {
            outFile.createNewFile();
            outStream = new FileOutputStream(outFile);
            // The image is written as PNG at quality 100 and added to the gallery. Errors are only
            // printed, and the file object is returned even when writing failed.
            decoded.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            Utils.addImageToGallery(outFile.getAbsolutePath(), EditRepostActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outFile;
    }


    /**
     * Fills the style list for the tapped category and makes that category label fully opaque
     * while the other three are dimmed. The previous style highlight is cleared with select(-1),
     * and an unknown id leaves the current style models in the list.
     */
    private void selectStyleOverlay(int selectedId) {
        disableIconForLayoutSelection();
        layoutId.setAlpha((float)1);

        switch (selectedId){
            case R.id.standard:
                repostStyleModels.clear();
                creatorSpecial.setAlpha((float) 0.6);
                photoOfTheDay.setAlpha((float) 0.6);
                shoutoutOfTheDay.setAlpha((float) 0.6);
                standard.setAlpha((float) 1);
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style0_0, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style0_1, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style0_5, true));
                repostStyleAdapter.select(-1);
                break;
            case R.id.creator_special:
                standard.setAlpha((float) 0.6);
                photoOfTheDay.setAlpha((float) 0.6);
                shoutoutOfTheDay.setAlpha((float) 0.6);
                creatorSpecial.setAlpha((float) 1);
                repostStyleModels.clear();
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_6, true));
                repostStyleAdapter.select(-1);
                break;
            case R.id.photo_of_the_day:
                creatorSpecial.setAlpha((float) 0.6);
                standard.setAlpha((float) 0.6);
                photoOfTheDay.setAlpha((float) 1);
                shoutoutOfTheDay.setAlpha((float) 0.6);
                repostStyleModels.clear();
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_1, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_2, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_3, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_4, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_5, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_7, true));
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_8, true));
                repostStyleAdapter.select(-1);
                break;
            case R.id.shoutout_of_the_day:
                creatorSpecial.setAlpha((float) 0.6);
                photoOfTheDay.setAlpha((float) 0.6);
                standard.setAlpha((float) 0.6);
                shoutoutOfTheDay.setAlpha((float) 1);
                repostStyleModels.clear();
                repostStyleModels.add(new RepostLayoutModel(R.layout.repost_style1_9, true));
                repostStyleAdapter.select(-1);
                break;
        }

        // The adapter's own list is replaced rather than shared, so repostStyleModels can be
        // cleared on the next category change without touching the shown data.
        repostStyleAdapter.clearList();
        repostStyleAdapter.setType("style");
        repostStyleAdapter.addImageList(repostStyleModels);
        repostStyleAdapter.notifyDataSetChanged();
    }


    /**
     * Use the dark repost icon on light label colors and the light one otherwise.
     */
    private void selectedColorsForLabel() {
        // Uses the repost icon inside the freshly inflated tag, not the activity's own
        // mRepostIcon.
        ImageView repostIconEditrepost = selectedLinearLayout.findViewById(R.id.repost_icon);

        // These are exactly the colors given a "#000000" text color in setRepostColorAdapter. The
        // match is exact and case-sensitive, so a color added there with dark text must also be
        // added here to get the dark icon.
        if (selectedColor.getColor().equals("#ffffff")
                || selectedColor.getColor().equals("#E0EBDF")
                || selectedColor.getColor().equals("#C5D3E1")
                || selectedColor.getColor().equals("#FDEA82")
                || selectedColor.getColor().equals("#FBEBC2")
                || selectedColor.getColor().equals("#F4D9D4")
                || selectedColor.getColor().equals("#D8D8D8")
                || selectedColor.getColor().equals("#EAE0F1")
                || selectedColor.getColor().equals("#DEDEDE")
                || selectedColor.getColor().equals("#F2F2F2")) {
            repostIconEditrepost.setImageResource(R.drawable.vector_repost_black);
        } else {
            repostIconEditrepost.setImageResource(R.drawable.vector_repost);
        }

    }

    /**
     * Shares the file through a chooser with an ACTION_SEND intent limited to one package.
     */
    private void sendToFeed(File file, String mimeType) {
        // start the instagram application

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(mimeType);
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(EditRepostActivity.this, "com.dageek.eldavia_android.provider", file);
        share.putExtra(Intent.EXTRA_STREAM,uri);
        share.setPackage("com.instagram.android");
        startActivity(Intent.createChooser(share, "Share to"));

    }

    /**
     * Set RepostLayout Color Adapter and data set and enable Icon according.
     */
    private void setRepostColorAdapter() {
        // Turns the shared list into the color picker with 21 background colors. The two-argument
        // entries also set a black text color, and the list's order is the position that
        // onRepostLayoutSelectionListener receives.
        disableIconForLayoutSelection();
        colorId.setAlpha((float) 1);
        repostLayoutModels.clear();
        repostLayoutModels.add(new RepostLayoutModel("#ffffff", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#E0EBDF", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#365B8C"));
        repostLayoutModels.add(new RepostLayoutModel("#C5D3E1", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#7DB5A7"));
        repostLayoutModels.add(new RepostLayoutModel("#A2C794"));
        repostLayoutModels.add(new RepostLayoutModel("#FBEBC2", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#1C2120"));
        repostLayoutModels.add(new RepostLayoutModel("#FDEA82", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#F2C03E"));
        repostLayoutModels.add(new RepostLayoutModel("#E28767"));
        repostLayoutModels.add(new RepostLayoutModel("#B72F2F"));
        repostLayoutModels.add(new RepostLayoutModel("#E76362"));
        repostLayoutModels.add(new RepostLayoutModel("#F4D9D4", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#D8D8D8", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#EAE0F1", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#B7A8CA"));
        repostLayoutModels.add(new RepostLayoutModel("#A1A1A1"));
        repostLayoutModels.add(new RepostLayoutModel("#DEDEDE", "#000000"));
        repostLayoutModels.add(new RepostLayoutModel("#F2F2F2", "#000000"));

        repostLayoutAdapter.clearList();
        repostLayoutAdapter.setType("color");
        repostLayoutAdapter.addImageList(repostLayoutModels);
        repostLayoutAdapter.notifyDataSetChanged();
        // Only highlights the first swatch; selectedColor changes only when a swatch is actually
        // tapped.
        repostLayoutAdapter.select(0);
    }

    /**
     * Turns the shared list into the placement picker. The six thumbnails, in dark or light
     * variants, are kept in the same order as the switch in onRepostLayoutSelectionListener:
     * bottom-left, top-left, top-right, bottom-right, center and visibility.
     */
    private void setRepostLayoutAdapter() {
        disableIconForLayoutSelection();
        layoutId.setAlpha((float) 1);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
        repostLayoutModels.clear();
        if(sharedPreferencesManager.getDARKMODE()) {
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_bottom_left_white, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_top_left_white, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_top_right_white, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_bottom_right_white, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_center_white, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_visibility_white, false));
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else {
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_bottom_left, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_top_left, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_top_right, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_bottom_right, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_center, false));
            repostLayoutModels.add(new RepostLayoutModel(R.drawable.repost_visibility, false));
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        repostLayoutAdapter.clearList();
        repostLayoutAdapter.setType("layout");
        repostLayoutAdapter.addImageList(repostLayoutModels);
        repostLayoutAdapter.notifyDataSetChanged();
        // Restores the last chosen placement, so going to colors and back keeps the highlight.
        repostLayoutAdapter.select(selectedLayout);
    }

    private void setUpButtons() {
        // One listener serves all three picker buttons and branches on the tapped view's id. Style
        // opens the overlay in place of the bottom bar, while color and layout refill the shared
        // list.
        final View.OnClickListener changeTagOptionsListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    case R.id.style_id:
                        InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "open_style"));
                        repostStyleOverlay.setVisibility(View.VISIBLE);
                        linearLayout2.setVisibility(View.GONE);
                        break;

                    case R.id.color_id:
                        InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "open_color"));
                        setRepostColorAdapter();
                        break;

                    case R.id.layout_id:
                        InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "open_layout"));
                        setRepostLayoutAdapter();
                        break;
                }
            }
        };

        styleId.setOnClickListener(changeTagOptionsListener);
        colorId.setOnClickListener(changeTagOptionsListener);
        layoutId.setOnClickListener(changeTagOptionsListener);
    }

    /**
     * The whole image area acts as the play/pause control for the video.
     */
    private void setVideoViewClickListener() {
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "video_view"));
                switchVideoPlay();
            }
        });
    }

    /**
     * Builds the image list and the pager. A multi-image post maps each URL to a hash-based file
     * name in the app's private repost folder, and a single image uses its stored local path.
     */
    private void setupPagerViewForImage() {

        String rootPath = new ContextWrapper(EditRepostActivity.this).getApplicationInfo().dataDir + "/repost";
        if(mInstaPostModel.getMultiImageUrlsList().size() > 0) {

            for(String imageUrl : mInstaPostModel.getMultiImageUrlsList()) {
                File imgFile = new File(rootPath + "/" + ImageDownloadManager.getHashCodeBasedFileName(imageUrl));
                // Entries are appended to imageFiles; the pager adapter below gets this same list
                // object.
                imageFiles.add(imgFile);
            }
        }
        else {
            imageFiles.add(new File(mInstaPostModel.getImageLocalUrl()));
        }

        final CircleIndicator circleIndicator = findViewById(R.id.indicator);
        RelativeLayout imageParentView = findViewById(R.id.image_parent);
        // The parent's measured width and height are handed to the adapter's constructor.
        CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(this, imageFiles, imageParentView.getWidth(), imageParentView.getHeight());
        mRepostImagePager.setAdapter(pagerAdapter);
        circleIndicator.setViewPager(mRepostImagePager);
        // The hint tooltip appears only after the pager has been set up.
        displayPopupMenu();
    }

    /**
     * Setup the subscription overlay
     * And all the click listeners
     */
    private void setupSubscribeOverlay() {
        // A full-screen dialog created once and reused; its buttons call hide rather than dismiss,
        // so later premium taps can show it again.
        subscribeDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        subscribeDialog.setContentView(R.layout.content_repost_subcribe_overlay);
        Button subscribeButton = subscribeDialog.findViewById(R.id.subscribeButton);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "subscribe"));
                // Purchase results come back under PREMIUM_REQUEST_CODE; isSubscribed is refreshed
                // from preferences in onResume.
                subscribeDialog.hide();
                Intent intent = new Intent(EditRepostActivity.this, PremiumPurchaseActivity.class);
                startActivityForResult(intent, PremiumPurchaseActivity.PREMIUM_REQUEST_CODE);
            }
        });
        ImageView closeButton = subscribeDialog.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "close_subscribe"));
                subscribeDialog.hide();
            }
        });
    }

    private void showAlert() {
        // An alert cannot be shown for an activity that is finishing, so the call returns early.
        if (isFinishing()) return;
        new AlertDialog.Builder(this).setTitle("").setMessage(getString(R.string.image_too_large)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Toggles playback and shows the play icon only while paused; the image pager is hidden on
     * every call, so after the first toggle the video alone is visible.
     */
    private void switchVideoPlay() {
        mRepostImagePager.setVisibility(View.GONE);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            playPauseImage.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            playPauseImage.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a new tag from the given layout and fills in the author name. It then loads the
     * avatar asynchronously, so the tag bitmap is rebuilt only in the Picasso callback.
     */
    private void updateRepostTag(final int layoutId) {
        selectedLinearLayout = (LinearLayout) View.inflate(this, layoutId, null);
        TextView author = selectedLinearLayout.findViewById(R.id.repost_author_name);
        author.setText(mInstaPostModel.getAuthorName());
        final ImageView authorImage = selectedLinearLayout.findViewById(R.id.author_image);
        com.squareup.picasso.Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                authorImage.setImageBitmap(bitmap);
                // Both success and failure go on to recolor and snapshot, so a missing avatar
                // still produces a tag.
                updateRepostTagColor();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                updateRepostTagColor();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };


        // Kept on the credit view's tag because Picasso holds its targets only weakly.
        mRepostTagImageView.setTag(target);

        Picasso.with(this)
                .load(mInstaPostModel.getAuthorImageUrl())
                .transform(new PicassoCircleTransform())
                .into(target);

    }

    private void updateRepostTagColor() {
        // With no color chosen the layout keeps its own colors, but it is still snapshotted below.
        if (selectedColor != null) {
            // Two-child layouts are a body plus a pointer shape. The first child's
            // GradientDrawable gets the color, and the second child's rotated rectangle layer,
            // with id rectangleShape inside a LayerDrawable, gets the same color.
            if (selectedLinearLayout.getChildCount() == 2) {
                Drawable backgroundDrawable = selectedLinearLayout.getChildAt(0).getBackground();

                if (backgroundDrawable != null) {
                    // mutate gives this inflation its own drawable state, so recoloring does not
                    // change the shared resource drawable used by other inflations of the layout.
                    GradientDrawable shapeDrawable = (GradientDrawable) backgroundDrawable.mutate();
                    shapeDrawable.setColor(Color.parseColor(selectedColor.getColor()));
                }

                backgroundDrawable = selectedLinearLayout.getChildAt(1).getBackground();

                if (backgroundDrawable != null) {
                    LayerDrawable layerDrawable = (LayerDrawable) backgroundDrawable.mutate();
                    RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.rectangleShape);
                    GradientDrawable gradientDrawable1 = (GradientDrawable) rotateDrawable.getDrawable();
                    gradientDrawable1.setColor(Color.parseColor(selectedColor.getColor()));
                } else {
                    // When the second child has no background, the root background is recolored
                    // instead; a root that is not a GradientDrawable is silently left alone.
                    try {
                        Drawable backgroundDrawable1 = selectedLinearLayout.getBackground();
                        GradientDrawable bgShape = (GradientDrawable) backgroundDrawable1.mutate();
                        bgShape.setColor(Color.parseColor(selectedColor.getColor()));
                        selectedLinearLayout.setBackground(bgShape);
                    } catch (Exception e) {

                    }

                }
            } else {
                // Single-part layouts color their root background, which must be a
                // GradientDrawable.
                if (selectedLinearLayout.getBackground() != null) {
                    Drawable backgroundDrawable1 = selectedLinearLayout.getBackground();
                    GradientDrawable bgShape = (GradientDrawable) backgroundDrawable1.mutate();
                    bgShape.setColor(Color.parseColor(selectedColor.getColor()));
                    selectedLinearLayout.setBackground(bgShape);
                }
            }

            TextView authorText = selectedLinearLayout.findViewById(R.id.repost_author_name);
            // The text color comes from the chosen swatch, so only the light swatches that set it
            // get black text.
            authorText.setTextColor(Color.parseColor(selectedColor.getTxtColor()));
            selectedColorsForLabel();
        }
        // Each rebuild hands the same new snapshot to the pinch listener and the drag view,
        // keeping the resize gesture and the draggable tag in step.
        Bitmap viewbitmap = getBitmap(selectedLinearLayout);
        pinchListener.setSourceBitmap(viewbitmap);
        mTagDragView.setSourceImage(viewbitmap);

    }

    @Override
    public void onDestroy() {
        // Kills any FFmpeg command still running so it does not outlive the screen.
        if (ffmpeg.isFFmpegCommandRunning())
            ffmpeg.killRunningProcesses();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_repost_toolbar, menu);
        // The clear-all item of the shared repost menu is hidden on this screen.
        menu.findItem(R.id.clearAll).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        // The repost toolbar item is consumed here without any further action.
        if(id == R.id.repost_toolbar)
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For videos the pager and the play icon are shown again, and the tag can only be dragged
        // on image posts.
        boolean isVideo = mInstaPostModel.getPostType().equals("video");
        if (isVideo) {
            mRepostImagePager.setVisibility(View.VISIBLE);
            playPauseImage.setVisibility(View.VISIBLE);
        }
        mTagDragView.setDraggable(isVideo ? false : true);
        // Reloaded on every resume, so a purchase made in PremiumPurchaseActivity unlocks the
        // premium styles and the visibility option without a restart.
        isSubscribed = new SubscriptionSharedPreferencesManager(getApplicationContext()).isSubscribed();

        TextView unlockRepost1 = findViewById(R.id.unlock_repost_1);
        TextView unlockRepost2 = findViewById(R.id.unlock_repost_2);
        TextView unlockRepost3 = findViewById(R.id.unlock_repost_3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch the activity receives goes to the pinch detector, which resizes the credit
        // image; the event is always reported as consumed.
        scaleGestureDetector.onTouchEvent(motionEvent);

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, the first time the window gains focus. Video loads FFmpeg and plays or
        // downloads the file, images with local files build the pager, and anything else starts a
        // Picasso download that builds the pager when it finishes.
        if (!isPrepared && hasFocus) {

            if (mInstaPostModel.getPostType().equals("video")) {
                loadFFMpegBinary();
                playPauseImage.setVisibility(View.VISIBLE);
                // A recorded path counts only if the file still exists; otherwise the video is
                // downloaded again.
                if (mInstaPostModel.getLocalVideoUrl() != null && new File(mInstaPostModel.getLocalVideoUrl()).exists()) {
                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.setVideoPath(new File(mInstaPostModel.getLocalVideoUrl()).getAbsolutePath());
                    setVideoViewClickListener();
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            switchVideoPlay();
                            alignTapHereToVideo();
                        }
                    });
                } else {
                    downloadVideoAndUpdateUI();
                }

            } else if ((mInstaPostModel.getMultiImageUrlsList().size() > 0) || (mInstaPostModel.getImageLocalUrl() != null && new File(mInstaPostModel.getImageLocalUrl()).exists())) {
                setupPagerViewForImage();
                alignTapHereToImage();

            } else {
                // The indefinite snackbar stays until the target from getTarget finishes or fails.
                snackbar = Snackbar.make(parentLayout, R.string.downloading_image, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(EditRepostActivity.this, R.color.green));
                snackbar.show();
                Picasso.with(this)
                        .load(mInstaPostModel.getImageUrl())
                        .into(getTarget(mInstaPostModel));
            }
            // Set even while a download is still pending, so another focus change does not start a
            // second one.
            isPrepared = true;
        }

    }

    /**
     * The layout and color pickers share one adapter and one model list, so the adapter's current
     * type decides what a tap means. A color tap recolors the tag, and a layout tap maps the
     * position to a placement: for example 3 gives LOWER_RIGHT and RIGHT_BOTTOM.
     */
    public OnRepostLayoutSelectionListener onRepostLayoutSelectionListener = new OnRepostLayoutSelectionListener() {
        @Override
        public void onClick(int position) {
            InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "layout_types"));
            RepostLayoutModel repostLayoutModel = repostLayoutModels.get(position);
            if (repostLayoutAdapter.getType().equals("color")) {
                selectedColor = repostLayoutModel;
                updateRepostTagColor();
            } else if (repostLayoutAdapter.getType().equals("layout")) {
                repostLayoutAdapter.select(position);
                selectedLayout = position;
                // Any placement tap shows the tag again, undoing an earlier tap on the visibility
                // option.
                mTagDragView.setVisibility(View.VISIBLE);
                switch (position) {

                    case 0:
                        currentPosition = creditPosition.LOWER_LEFT;
                        mTagDragView.setPosition(TagDragView.Position.LEFT_BOTTOM);
                        break;
                    case 1:
                        currentPosition = creditPosition.TOP_LEFT;
                        mTagDragView.setPosition(TagDragView.Position.LEFT_TOP);
                        break;
                    case 2:
                        currentPosition = creditPosition.TOP_RIGHT;
                        mTagDragView.setPosition(TagDragView.Position.RIGHT_TOP);
                        break;
                    case 3:
                        currentPosition = creditPosition.LOWER_RIGHT;
                        mTagDragView.setPosition(TagDragView.Position.RIGHT_BOTTOM);
                        break;
                    case 4:
                        currentPosition = creditPosition.CENTER;
                        mTagDragView.setPosition(TagDragView.Position.CENTER);
                        break;
                    // The sixth entry hides the tag for subscribers; for others it opens the
                    // purchase screen and leaves the tag visible.
                    case 5: {
                        if(isSubscribed)
                            mTagDragView.setVisibility(View.GONE);
                        else {
                            Intent intent = new Intent(EditRepostActivity.this, PremiumPurchaseActivity.class);
                            startActivityForResult(intent, PremiumPurchaseActivity.PREMIUM_REQUEST_CODE);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Pages the image files into the repost pager, with one inflated item view per file.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        public Context mContext;
        public LayoutInflater mLayoutInflater;
        public ImageView displayArt;
        public List<File> images;


        /**
         * The adapter keeps the list it is given rather than a copy, so it shows whatever is in
         * imageFiles.
         */
        public CustomPagerAdapter(Context context, List<File> imgs, int width, int height) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            images = imgs;
        }

        /**
         * Holds only the image view of the page inflated most recently.
         */
        private void FieldIntialization(View view) {
            displayArt = view.findViewById(R.id.imageView);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates the item layout and loads its file through Picasso into that
            // page's image view.
            View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
            FieldIntialization(itemView);

            final ImageView artView = itemView.findViewById(R.id.imageView);
            Picasso.with(EditRepostActivity.this)
                    .load(images.get(position))
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            artView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The item layout's root must be a RelativeLayout, or this cast throws.
            container.removeView((RelativeLayout) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
            return POSITION_NONE;
        }
    }
}
