/*
 * Shows two image slots in one inflated layout. Each slot starts as a placeholder that opens an
 * image chooser, and once a picture returns it becomes a holder with the bitmap and an edit icon.
 * mCurrentlyEditingImage ties both slots to the shared editing hooks: tapping an edit icon sets it
 * to 1 or 2 and opens that slot's bottom sheet. removeImage, changeImage and both seek-bar
 * handlers then act only on that slot. Picked images come back through onActivityResult, where the
 * request code picks the slot to fill. onCreateView has to run before anything else, because it
 * finds the views and builds both dialogs.
 */
package com.eldavia.Fragments.LayoutModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dageek.eldavia_android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class FragmentDualImage extends ParentFilterFragment {
    public ImageView mImageView1, mImageView2;
    public ImageView mEditImageView1, mEditImageView2;
    public FrameLayout mImageHolder1, mImageHolder2;
    public FrameLayout mImagePlaceHolder1, mImagePlaceHolder2;
    public Bitmap mGeneratedBitmap1, mGeneratedBitmap2;
    /**
     * Passed to chooseImage and compared again in onActivityResult, so the two codes must differ
     * for a result to reach the right slot.
     */
    public int DUAL_IMAGE_ONE_REQUEST_CODE = 21;
    public int DUAL_IMAGE_TWO_REQUEST_CODE = 22;
    public int layout;
    public FilterListener mFilterListener;
    public BottomSheetDialog mBottomSheetDialog1, mBottomSheetDialog2;

    /**
     * Holds 1 or 2. It starts at 1, so seek-bar changes, removeImage and changeImage act on the
     * first slot until the second edit icon is tapped.
     */
    public int mCurrentlyEditingImage = 1;

    public FragmentDualImage() {
    }

    /**
     * The framework recreates fragments through the empty constructor, so the layout is also kept
     * in the arguments, which onCreateView reads.
     */
    @SuppressLint("ValidFragment")
    public FragmentDualImage(int layout, FilterListener filterListener) {
        this.layout = layout;
        this.mFilterListener = filterListener;
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        setArguments(args);
    }

    private void bindUI() {
        mImagePlaceHolder1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an empty slot are ignored while the sliding panel is expanded; the
                // chooser opens only in any other panel state.
                if (mFilterListener.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    chooseImage(DUAL_IMAGE_ONE_REQUEST_CODE, getContext().getString(R.string.select_an_image));
                }
            }
        });

        mImagePlaceHolder2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterListener.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    chooseImage(DUAL_IMAGE_TWO_REQUEST_CODE, getContext().getString(R.string.select_an_image));
                }
            }
        });

        mImageView1.setOnTouchListener(getTouchHandler(getContext()));
        mImageView2.setOnTouchListener(getTouchHandler(getContext()));

        mEditImageView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon toggles its own dialog. Only the opening path records this slot as the
                // one being edited, so a dismiss leaves the current selection as it was.
                if (mBottomSheetDialog1.isShowing()) {
                    mBottomSheetDialog1.dismiss();
                } else {
                    mCurrentlyEditingImage = 1;
                    mBottomSheetDialog1.show();
                }
            }
        });

        mEditImageView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetDialog2.isShowing()) {
                    mBottomSheetDialog2.dismiss();
                } else {
                    mCurrentlyEditingImage = 2;
                    mBottomSheetDialog2.show();
                }
            }
        });
    }

    /**
     * Only the slot picked by the last edit tap is emptied: its holder hides and its placeholder
     * returns, so the next tap there opens the chooser again. The hue and saturation bars passed
     * in are not touched here.
     */
    @Override
    public void removeImage(SeekBar hueSeekBar, SeekBar saturationSeekBar) {
        if (mCurrentlyEditingImage == 1) {
            mImageHolder1.setVisibility(View.GONE);
            mImagePlaceHolder1.setVisibility(View.VISIBLE);
            mBottomSheetDialog1.dismiss();
        } else {
            mImageHolder2.setVisibility(View.GONE);
            mImagePlaceHolder2.setVisibility(View.VISIBLE);
            mBottomSheetDialog2.dismiss();
        }
    }

    @Override
    public void changeImage() {
        // Dismissing both sheets closes whichever one is open without tracking which. The slot to
        // refill then comes from mCurrentlyEditingImage.
        mBottomSheetDialog1.dismiss();
        mBottomSheetDialog2.dismiss();
        chooseImage(mCurrentlyEditingImage == 1 ? DUAL_IMAGE_ONE_REQUEST_CODE : DUAL_IMAGE_TWO_REQUEST_CODE, getString(R.string.select_an_image));
    }

    /**
     * Hides both edit icons until finishCache shows them again, so the two calls go in pairs;
     * otherwise the icons stay hidden.
     */
    @Override
    public void prepareCache() {
        mEditImageView1.setVisibility(View.GONE);
        mEditImageView2.setVisibility(View.GONE);
    }

    @Override
    public void finishCache() {
        mEditImageView1.setVisibility(View.VISIBLE);
        mEditImageView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, changes nothing, so a slot keeps its
        // placeholder or its earlier image.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

            // The bitmap is kept in a field as well as shown. The slot switches from placeholder
            // to holder only after the image view has it.
            if (requestCode == DUAL_IMAGE_ONE_REQUEST_CODE) {
                mGeneratedBitmap1 = generateBitmap(getContext(), data.getData());
                mImageView1.setImageBitmap(mGeneratedBitmap1);
                mImageHolder1.setVisibility(View.VISIBLE);
                mImagePlaceHolder1.setVisibility(View.GONE);
            }

            if (requestCode == DUAL_IMAGE_TWO_REQUEST_CODE) {
                mGeneratedBitmap2 = generateBitmap(getContext(), data.getData());
                mImageView2.setImageBitmap(mGeneratedBitmap2);
                mImageHolder2.setVisibility(View.VISIBLE);
                mImagePlaceHolder2.setVisibility(View.GONE);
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

        mImageView1 = view.findViewById(R.id.image_view_1);
        mImageView2 = view.findViewById(R.id.image_view_2);
        mEditImageView1 = view.findViewById(R.id.edit_image_view_1);
        mEditImageView2 = view.findViewById(R.id.edit_image_view_2);
        mImageHolder1 = view.findViewById(R.id.image_holder_1);
        mImageHolder2 = view.findViewById(R.id.image_holder_2);
        mImagePlaceHolder1 = view.findViewById(R.id.image_placeholder_layout_1);
        mImagePlaceHolder2 = view.findViewById(R.id.image_placeholder_layout_2);

        // Each slot gets its own sheet, so the two edit icons toggle them independently.
        mBottomSheetDialog1 = createBottomSheetDialog(getContext());
        mBottomSheetDialog2 = createBottomSheetDialog(getContext());

        // Listeners are attached only after every view and both dialogs are assigned, because the
        // listeners reference them.
        bindUI();
        return view;
    }

    /**
     * Progress becomes the top and bottom margins of the edited slot's holder, with half on one
     * side. With progress 40, slot 1 gets top 20 and bottom 40, while slot 2 gets top 40 and
     * bottom 20. The changed params are set back so the holder is laid out again.
     */
    @Override
    public void onHorizontalSeekBarChange(int progress, boolean fromUSer) {
        FrameLayout.LayoutParams layoutParams;
        if (mCurrentlyEditingImage == 1) {
            layoutParams = (FrameLayout.LayoutParams) mImageHolder1.getLayoutParams();
            layoutParams.topMargin = progress / 2;
            layoutParams.bottomMargin = progress;
            mImageHolder1.setLayoutParams(layoutParams);
        } else {
            layoutParams = (FrameLayout.LayoutParams) mImageHolder2.getLayoutParams();
            layoutParams.topMargin = progress;
            layoutParams.bottomMargin = progress / 2;
            mImageHolder2.setLayoutParams(layoutParams);
        }
    }

    /**
     * Both slots get the same left and right margin, equal to progress; with 30, the holder is
     * inset 30 pixels on each side.
     */
    @Override
    public void onVerticalSeekBarChange(int progress, boolean fromUSer) {
        FrameLayout.LayoutParams layoutParams;
        if (mCurrentlyEditingImage == 1) {
            layoutParams = (FrameLayout.LayoutParams) mImageHolder1.getLayoutParams();
            layoutParams.leftMargin = progress;
            layoutParams.rightMargin = progress;
            mImageHolder1.setLayoutParams(layoutParams);
        } else {
            layoutParams = (FrameLayout.LayoutParams) mImageHolder2.getLayoutParams();
            layoutParams.leftMargin = progress;
            layoutParams.rightMargin = progress;
            mImageHolder2.setLayoutParams(layoutParams);
        }
    }
}
