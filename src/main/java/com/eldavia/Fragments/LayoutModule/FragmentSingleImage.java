/*
 * Shows one media slot that starts as a placeholder opening a chooser. After a pick it shows the
 * chosen image or video in the holder, with an edit icon that toggles a bottom sheet.
 * onActivityResult decides image or video from the returned URI text and records the choice in
 * static fields of LayoutActivity. It then sets the bitmap and swaps the placeholder for the
 * holder. The seek-bar handlers inset the holder with equal margins, and removeImage empties the
 * slot and resets the hue and saturation bars. onCreateView has to run first, since it finds the
 * views and creates the dialog.
 */
package com.eldavia.Fragments.LayoutModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dageek.eldavia_android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.eldavia.Activities.LayoutActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class FragmentSingleImage extends ParentFilterFragment {

    public static String TAG = FragmentSingleImage.class.getSimpleName();
    public ImageView mImageView;
    public ImageView mEditImageView;
    public FrameLayout mImageHolder;
    public FrameLayout mImagePlaceHolder;
    public Bitmap mGeneratedBitmap;
    /**
     * Sent with the chooser request. In onActivityResult it gates only the bitmap step, not the
     * image-or-video switch.
     */
    public int SINGLE_IMAGE_REQUEST_CODE = 10;
    public int layout;
    public FilterListener mFilterListener;
    public BottomSheetDialog mBottomSheetDialog;
    public  VideoView videoView;
    public FragmentSingleImage() {
    }

    /**
     * The framework recreates fragments through the empty constructor, so the layout is also kept
     * in the arguments, which onCreateView reads.
     */
    @SuppressLint("ValidFragment")
    public FragmentSingleImage(int layout, FilterListener filterListener) {
        this.layout = layout;
        this.mFilterListener = filterListener;
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        setArguments(args);
    }

    private void bindUI() {
        mImagePlaceHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterListener.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    chooseImage(SINGLE_IMAGE_REQUEST_CODE, getContext().getString(R.string.select_an_image));
                }
            }
        });

        // This runs once from onCreateView, so each listener depends on the visibility the
        // inflated layout gives its view. Switching views later in onActivityResult attaches no
        // listeners.
        if (mImageView.getVisibility()==View.VISIBLE) {
            mImageView.setOnTouchListener(getTouchHandler(getContext()));
        }
        if (videoView.getVisibility()==View.VISIBLE) {
            videoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap starts playback of the path set in onActivityResult.
                    videoView.start();
                }
            });
        }

        mEditImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                } else {
                    mBottomSheetDialog.show();
                }
            }
        });
    }

    @Override
    public void removeImage(SeekBar hueSeekBar, SeekBar saturationSeekBar) {
        mImageHolder.setVisibility(View.GONE);
        mImagePlaceHolder.setVisibility(View.VISIBLE);
        // Both bars go back to the parent class's NEUTRAL value along with emptying the slot.
        hueSeekBar.setProgress(NEUTRAL);
        saturationSeekBar.setProgress(NEUTRAL);
        mBottomSheetDialog.dismiss();
    }

    @Override
    public void changeImage() {
        // The sheet closes before the chooser opens, and the result arrives in onActivityResult
        // just like a first pick.
        mBottomSheetDialog.dismiss();
        chooseImage(SINGLE_IMAGE_REQUEST_CODE, getString(R.string.select_an_image));
    }

    @Override
    public void prepareCache() {
        // Paired with finishCache; until that runs, the edit icon stays hidden.
        mEditImageView.setVisibility(View.GONE);
    }

    @Override
    public void finishCache() {
        mEditImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            if (resultCode == Activity.RESULT_OK) {

                Uri contentUri = data.getData();

                // The kind comes from the URI text. "image" is checked first, so it wins if both
                // words appear. A URI with "video" switches to the video view, and one with
                // neither leaves both views and LayoutActivity.postType as they were.
                if (contentUri.toString().contains("image")) {

                    mImageView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    LayoutActivity.postType = "image";


                } else if (contentUri.toString().contains("video")) {
                    mImageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    LayoutActivity.postType = "video";
                    // The URI goes into a static field of LayoutActivity, so it outlives this
                    // fragment and holds the last video picked.
                    LayoutActivity.videoUrl=data.getData();
                    videoView.setVideoPath(data.getData().toString());
                    // VideoView.seekTo takes milliseconds, so the video sits 100 ms past its start
                    // until a tap starts it.
                    videoView.seekTo(100);


                }
            }

            // This checks only the request code, so it also runs after a video pick; either way
            // the holder replaces the placeholder.
            if (requestCode == SINGLE_IMAGE_REQUEST_CODE) {
                mGeneratedBitmap = generateBitmap(getContext(), data.getData());
                mImageView.setImageBitmap(mGeneratedBitmap);
                mImageHolder.setVisibility(View.VISIBLE);
                mImagePlaceHolder.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the framework recreated came through the empty constructor: its layout is
        // in the arguments and its listener is the screen that shows it.
        layout = requireArguments().getInt("layout");
        // The cast throws ClassCastException if the hosting activity does not implement
        // FilterListener.
        if (mFilterListener == null) mFilterListener = (FilterListener) requireActivity();
        View view = inflater.inflate(layout, container, false);

        mImageView = view.findViewById(R.id.image_view);
        videoView=view.findViewById(R.id.videoView);
        mEditImageView = view.findViewById(R.id.edit_image_view);
        mImageHolder = view.findViewById(R.id.image_holder);
        mImagePlaceHolder = view.findViewById(R.id.image_placeholder_layout);
        mBottomSheetDialog = createBottomSheetDialog(getContext());

        bindUI();
        return view;
    }

    @Override
    public void onHorizontalSeekBarChange(int progress, boolean fromUSer) {
        // Horizontal progress sets equal top and bottom margins; with 50, the holder is inset 50
        // pixels above and below.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageHolder.getLayoutParams();
        layoutParams.topMargin = progress;
        layoutParams.bottomMargin = progress;
        mImageHolder.setLayoutParams(layoutParams);
    }

    @Override
    public void onVerticalSeekBarChange(int progress, boolean fromUSer) {
        // Vertical progress sets equal left and right margins in pixels, and setting the params
        // back triggers a new layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageHolder.getLayoutParams();
        layoutParams.leftMargin = progress;
        layoutParams.rightMargin = progress;
        mImageHolder.setLayoutParams(layoutParams);
    }

}
