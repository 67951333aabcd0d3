/*
 * Shows one media slot and an editable text field, combining single-slot image or video picking
 * with text styling and soft-keyboard control. A pick follows this path: a placeholder tap opens
 * the chooser, then onActivityResult reads image or video from the URI, records it in
 * LayoutActivity and swaps the placeholder for the holder. Font, size and letter-spacing calls go
 * straight to the text field. The keyboard methods set isClosedIntentially, and the keyboard
 * callbacks pass it to the listener, with isFirstTime holding back the first hide. onCreateView
 * must run first, since it also fetches the input method manager the keyboard methods use.
 */
package com.eldavia.Fragments.LayoutModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dageek.eldavia_android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.eldavia.Activities.LayoutActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class FragmentSingleImageSingleText extends ParentFilterFragment {
    public static String TAG = FragmentSingleImageSingleText.class.getSimpleName();
    public ImageView mImageView;
    public VideoView videoView;
    public ImageView mEditImageView;
    public FrameLayout mImageHolder;
    public FrameLayout mImagePlaceHolder;
    public Bitmap mGeneratedBitmap;
    public int SINGLE_IMAGE_REQUEST_CODE = 10;
    public int layout;
    public FilterListener mFilterListener;
    public BottomSheetDialog mBottomSheetDialog;
    public EditText mEditText;
    public InputMethodManager im;
    /**
     * Set true only by hideKeyboardExplicitly; showKeyboard and closeKeyboard reset it to false.
     * Both keyboard callbacks forward it to the listener.
     */
    public boolean isClosedIntentially = false;
    public boolean keyboardListenersAttached = false;
    /**
     * Keeps the first onKeyboardHidden from reaching the listener; every later one is forwarded.
     */
    public boolean isFirstTime = true;
    public LinearLayout mRootLayout;



    public FragmentSingleImageSingleText() {

    }

    /**
     * Keeping the layout id in the arguments lets an instance recreated through the empty
     * constructor inflate the same layout. The listener is not kept, so onCreateView takes it from
     * the activity.
     */
    @SuppressLint("ValidFragment")
    public FragmentSingleImageSingleText(int layout, FilterListener filterListener) {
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

        // Unlike the video view, the image view gets its touch handler whatever its visibility.
        mImageView.setOnTouchListener(getTouchHandler(getContext()));



        // The inflated layout may have no video view, hence the null check. When the view is
        // present, the tap listener is added only if it starts visible.
        if (videoView!=null){
            if (videoView.getVisibility()==View.VISIBLE) {

                videoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoView.start();
                    }
                });
            }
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
        // Both bars are reset to the parent class's NEUTRAL value as the slot empties.
        hueSeekBar.setProgress(NEUTRAL);
        saturationSeekBar.setProgress(NEUTRAL);
        mBottomSheetDialog.dismiss();
    }

    @Override
    public void changeImage() {
        mBottomSheetDialog.dismiss();
        chooseImage(SINGLE_IMAGE_REQUEST_CODE, getString(R.string.select_an_image));
    }

    @Override
    public void changeTypeFace(Typeface tf) {
        mEditText.setTypeface(tf);
    }

    @Override
    public void changeTextSize(int size) {
        // TextView.setTextSize reads the value in scaled pixels.
        mEditText.setTextSize(size);
    }

    @Override
    public void showKeyboard() {
        isClosedIntentially = false;
        // The keyboard is toggled, then the field is made focusable again and asked for focus,
        // undoing what hideKeyboardExplicitly did.
        im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        mEditText.setFocusableInTouchMode(true);
        mEditText.setFocusable(true);
        mEditText.requestFocus();
    }

    @Override
    public void closeKeyboard() {
        // Unlike hideKeyboardExplicitly, this leaves the field focusable in touch mode, so a later
        // tap can bring the keyboard back. The window token ties the hide request to this field's
        // window.
        isClosedIntentially = false;
        mEditText.setFocusableInTouchMode(true);
        mEditText.clearFocus();
        im.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    public void onKeyboardHeightChanged(int visibleHeight) {
        // Every height change is reported as a show carrying the current flag; the height itself
        // is not passed on.
        mFilterListener.keyboardShow(isClosedIntentially);
    }

    @Override
    public void onKeyboardHidden() {
        if (!isFirstTime) {
            mFilterListener.keyBoardHide(isClosedIntentially);
        }
        isFirstTime = false;

    }

    @Override
    public void changeTextSpace(float space) {
        // Letter spacing is in ems, so 0.1 adds a tenth of the text size between letters.
        mEditText.setLetterSpacing(space);
    }

    @Override
    public void prepareCache() {
        // Paired with finishCache; the edit icon stays hidden until that call.
        mEditImageView.setVisibility(View.GONE);
    }

    @Override
    public void finishCache() {
        mEditImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboardExplicitly() {
        isClosedIntentially = true;
        // After the toggle, the field loses focusability, so touching it does not refocus it until
        // showKeyboard restores that.
        im.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setFocusable(false);
        mEditText.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            if (resultCode == Activity.RESULT_OK) {

                Uri contentUri = data.getData();

                // The kind comes from the URI text: "image" is tested before "video", and a URI
                // with neither word changes neither view.
                if (contentUri.toString().contains("image")) {

                    mImageView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    LayoutActivity.postType = "image";

                } else if (contentUri.toString().contains("video")) {
                    mImageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    LayoutActivity.postType = "video";
                    // Stored statically on LayoutActivity, so the URI outlives this fragment.
                    LayoutActivity.videoUrl=data.getData();
                    videoView.setVideoPath(data.getData().toString());
                    videoView.seekTo(100);
                }

            }

            // Gated only by the request code, so this also runs after a video pick.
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
        if (mFilterListener == null) mFilterListener = (FilterListener) requireActivity();
        View view = inflater.inflate(layout, container, false);

        mRootLayout = view.findViewById(R.id.layout_root);
        mImageView =  view.findViewById(R.id.image_view);
        videoView=view.findViewById(R.id.videoView);
        mEditImageView =  view.findViewById(R.id.edit_image_view);
        mImageHolder =  view.findViewById(R.id.image_holder);
        mImagePlaceHolder = view.findViewById(R.id.image_placeholder_layout);
        mEditText = view.findViewById(R.id.edit_text);
        mBottomSheetDialog = createBottomSheetDialog(getContext());

        bindUI();

        // Fetched after bindUI, which does not use it; every keyboard method does, so they must
        // not run before this line.
        im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHorizontalSeekBarChange(int progress, boolean fromUSer) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageHolder.getLayoutParams();

        // Top and bottom margins both equal progress: 20 insets the holder 20 pixels above and
        // below.
        layoutParams.topMargin = progress;
        layoutParams.bottomMargin = progress;
        mImageHolder.setLayoutParams(layoutParams);
    }

    @Override
    public void onVerticalSeekBarChange(int progress, boolean fromUSer) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageHolder.getLayoutParams();

        // Left and right margins both equal progress, and the params are set back so the holder is
        // laid out again.
        layoutParams.leftMargin = progress;
        layoutParams.rightMargin = progress;
        mImageHolder.setLayoutParams(layoutParams);
    }
}
