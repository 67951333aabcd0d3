package com.eldavia.Fragments.LayoutModule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Base of the layout fragments: picking an image for a slot, moving and zooming it by touch, the
 * slot's bottom sheet (remove, change, hue, saturation, margins) and the text and keyboard calls
 * the layout screen makes on whichever fragment is shown, which do nothing unless a layout has text.
 */
public abstract class ParentFilterFragment extends Fragment {

    /** Hue and saturation seek bars sit at NEUTRAL for an unchanged image. */
    public static final int NEUTRAL = 16;

    /** Bottom sheets made for the current view, one per image slot, in slot order. */
    private int sheets;

    /** What a layout fragment asks of the screen that shows it. */
    public interface FilterListener {
        void setTextControlVisibility(int visibility);

        SlidingUpPanelLayout.PanelState getPanelState();

        void setPanelState(SlidingUpPanelLayout.PanelState panelState);

        void keyBoardHide(boolean isHidden);

        void keyboardShow(boolean isShown);
    }

    /** Lets the user pick an image from the gallery; the result comes to onActivityResult. */
    public void chooseImage(int requestCode, String title) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    /** The picked image, sampled down to at most Utils.MAX_SIDE, or null when it cannot be read. */
    public Bitmap generateBitmap(Context context, Uri uri) {
        try {
            return Utils.getBitmap(context, uri, true);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Drags the touched ImageView's picture with one finger and zooms it with two. */
    public View.OnTouchListener getTouchHandler(Context context) {
        return new View.OnTouchListener() {
            private final PointF last = new PointF();
            private ImageView image;
            private final ScaleGestureDetector detector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            Matrix matrix = new Matrix(image.getImageMatrix());
                            matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                            image.setImageMatrix(matrix);
                            return true;
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                image = (ImageView) v;
                if (image.getScaleType() != ImageView.ScaleType.MATRIX) {
                    Matrix fitted = new Matrix(image.getImageMatrix());
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                    image.setImageMatrix(fitted);
                }
                detector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !detector.isInProgress()
                        && event.getPointerCount() == 1) {
                    Matrix matrix = new Matrix(image.getImageMatrix());
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    image.setImageMatrix(matrix);
                }
                last.set(event.getX(), event.getY());
                return true;
            }
        };
    }

    /** The bottom sheet of the next image slot: remove or change its image, tint it, set its margins. */
    public BottomSheetDialog createBottomSheetDialog(Context context) {
        final int slot = sheets++;
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View sheet = LayoutInflater.from(context).inflate(R.layout.image_filter_bottom_sheet, null);
        dialog.setContentView(sheet);
        final SeekBar hue = sheet.findViewById(R.id.image_hue);
        final SeekBar saturation = sheet.findViewById(R.id.image_saturation);
        sheet.findViewById(R.id.image_remove).setOnClickListener(v -> removeImage(hue, saturation));
        sheet.findViewById(R.id.image_change).setOnClickListener(v -> changeImage());
        SeekBar.OnSeekBarChangeListener tint = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageView image = getSlotImage(slot);
                if (image != null) {
                    image.setColorFilter(new ColorMatrixColorFilter(tint(hue.getProgress(), saturation.getProgress())));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        hue.setOnSeekBarChangeListener(tint);
        saturation.setOnSeekBarChangeListener(tint);
        ((SeekBar) sheet.findViewById(R.id.image_margin_horizontal)).setOnSeekBarChangeListener(
                new MarginListener(true));
        ((SeekBar) sheet.findViewById(R.id.image_margin_vertical)).setOnSeekBarChangeListener(
                new MarginListener(false));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sheets = 0;
    }

    /** The ImageView of slot n: image_view in the one-image layouts, image_view_1 or _2 in the dual one. */
    private ImageView getSlotImage(int slot) {
        if (getView() == null) {
            return null;
        }
        ImageView image = getView().findViewById(R.id.image_view);
        return image != null ? image : getView().findViewById(slot == 0 ? R.id.image_view_1 : R.id.image_view_2);
    }

    /**
     * Hue turned by (hue - NEUTRAL) * 180 / NEUTRAL degrees (the hue rotation matrix of the CSS
     * filter effects), then saturation times saturation / NEUTRAL.
     */
    static ColorMatrix tint(int hue, int saturation) {
        double angle = Math.toRadians((hue - NEUTRAL) * 180.0 / NEUTRAL);
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
        ColorMatrix saturated = new ColorMatrix();
        saturated.setSaturation(saturation / (float) NEUTRAL);
        matrix.postConcat(saturated);
        return matrix;
    }

    private class MarginListener implements SeekBar.OnSeekBarChangeListener {
        private final boolean horizontal;

        MarginListener(boolean horizontal) {
            this.horizontal = horizontal;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (horizontal) {
                onHorizontalSeekBarChange(progress, fromUser);
            } else {
                onVerticalSeekBarChange(progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public void removeImage(SeekBar hueSeekBar, SeekBar saturationSeekBar) {
    }

    public void changeImage() {
    }

    public void prepareCache() {
    }

    public void finishCache() {
    }

    public void changeTypeFace(Typeface typeface) {
    }

    public void changeTextSize(int size) {
    }

    public void changeTextSpace(float space) {
    }

    public void showKeyboard() {
    }

    public void closeKeyboard() {
    }

    public void hideKeyboardExplicitly() {
    }

    public void onKeyboardHeightChanged(int visibleHeight) {
    }

    public void onKeyboardHidden() {
    }

    public void onHorizontalSeekBarChange(int progress, boolean fromUser) {
    }

    public void onVerticalSeekBarChange(int progress, boolean fromUser) {
    }
}
