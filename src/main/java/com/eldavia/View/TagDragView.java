/*
 * Draws one bitmap tag inside the view and lets the user drag it with one finger or resize it with
 * a two-finger pinch, and setPosition snaps it to a corner or the centre. mDstBounds holds the
 * unscaled tag rectangle. mCurrentScale is applied about that rectangle's centre at draw time, and
 * the same centred scaling is used for hit tests and corner placement. init queues the first
 * bottom-left placement, onLayout reapplies the stored position, and setSourceImage resizes the
 * rectangle to the bitmap. drawOnCanvas is shared by onDraw and the two bitmap exports.
 */
package com.eldavia.View;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class TagDragView extends View {
    public static final String TAG = "TagDragView";

    /**
     * Callback made when a touch lands on the tag and starts a drag.
     */
    public interface Listener {
        void onDrag();
    }

    /**
     * Which gesture owns the current touch sequence: NONE until an ACTION_DOWN hits the tag, DRAG
     * after that, and SCALE once two pointers are seen.
     */
    public @interface LockMode {
        int NONE = -1;
        int DRAG = 0;
        int SCALE = 1;
    }

    /**
     * Placement targets for setPosition; CUSTOM leaves the tag where it is and is set when the
     * user starts dragging.
     */
    public @interface Position {
        int LEFT_TOP = 0;
        int LEFT_BOTTOM = 1;
        int RIGHT_TOP = 2;
        int RIGHT_BOTTOM = 3;
        int CENTER = 4;
        int CUSTOM = 5;
    }

    /**
     * Scale forced by setDraggable(false).
     */
    public static final float VIDEO_TAG_SCALE_FACTOR = 0.5f;

    public Listener mListener;

    /**
     * Progress of the latest moveTag animator, from 0 to 1; translateCanvas uses it to blend the
     * vertical slide offset toward zero.
     */
    public float mTagAnimatedFraction;
    /**
     * Display scale applied about the centre of mDstBounds; a pinch changes it by adding, and it
     * is clamped below at 0.3.
     */
    public float mCurrentScale = 1f;

    public Bitmap mSourceImage = null;
    public ScaleGestureDetector.OnScaleGestureListener mGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleTag(detector.getScaleFactor());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale calls for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };
    public ScaleGestureDetector mGestureDetector;
    public boolean mDraggable = true;
    public @Position int mPosition = Position.LEFT_BOTTOM;
    public @LockMode int mLockMode = LockMode.NONE;
    public ValueAnimator mValueAnimator;

    /**
     * Covers the whole source bitmap; set in setSourceImage.
     */
    public Rect mSrcBounds = new Rect();
    /**
     * Tag rectangle in view coordinates before mCurrentScale is applied, sized to the bitmap's
     * pixel size.
     */
    public RectF mDstBounds = new RectF();
    /**
     * Scratch rectangle returned by calcScaledRect, so each call overwrites the previous result.
     */
    public RectF mImaginaryDstBounds = new RectF();
    public Paint mDrawPaint = new Paint();
    public FloatEvaluator mFloatEvaluator = new FloatEvaluator();

    public Paint mTempPaint = new Paint();

    /**
     * Last pointer position during a drag; moveTag receives the difference between it and the next
     * ACTION_MOVE.
     */
    public float lastTouchX = 0, lastTouchY = 0;

    public TagDragView(Context context) {
        super(context);
        init();
    }

    public TagDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Grows or shrinks rect about its centre, then pads each side; for example (0,0,100,50) at
     * scale 2 with padding 0 gives (-50,-25,150,75).
     */
    private RectF calcScaledRect(RectF rect, float scale, float padding) {
        float hW = rect.width() / 2 * scale;
        float hH = rect.height() / 2 * scale;
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        mImaginaryDstBounds.set(centerX - hW - padding, centerY - hH - padding, centerX + hW + padding, centerY + hH + padding);
        return mImaginaryDstBounds;
    }

    private void drawOnCanvas(Canvas canvas) {
        if (mSourceImage != null) {
            int canvasSaveCount = canvas.save();
            // Scaling about the rect's centre keeps the tag where hit tests and setPosition,
            // which rescale about the same centre, place it.
            canvas.scale(mCurrentScale, mCurrentScale, mDstBounds.centerX(), mDstBounds.centerY());
            // The slide offset is applied after the scale, so on screen it is multiplied by
            // mCurrentScale.
            translateCanvas(canvas);
            canvas.drawBitmap(mSourceImage, mSrcBounds, mDstBounds, mDrawPaint);
            canvas.restoreToCount(canvasSaveCount);
        }
    }

    /**
     * Sets up the paints and the pinch detector, then queues the first bottom-left placement on
     * the message queue instead of running it in the constructor, where the measured size is still
     * zero.
     */
    private void init() {
        mDrawPaint.setAntiAlias(true);
        mTempPaint.setAntiAlias(true);
        mTempPaint.setColor(Color.RED);
        mTempPaint.setStrokeWidth(5f);
        mTempPaint.setStyle(Paint.Style.STROKE);
        mGestureDetector = new ScaleGestureDetector(getContext(), mGestureListener);
        post(new Runnable() {
            @Override
            public void run() {
                onViewInitialized();
            }
        });
    }

    /**
     * Hit test against the tag as it is drawn: scaled about its centre and widened by 10 px on
     * every side.
     */
    private boolean isRectTouched(float touchX, float touchY, RectF targetRect, float scale) {
        RectF scaledRect = calcScaledRect(targetRect, scale, 10f);
        return scaledRect.contains(touchX, touchY);
    }

    /**
     * Shifts the unscaled rectangle at once, ends any running animator, then starts a new
     * zero-length one whose updates store the fraction and redraw.
     */
    private void moveTag(float dx, float dy) {
        mDstBounds.offset(dx, dy);
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.end();
        }
        mValueAnimator = new ValueAnimator();
        mValueAnimator.setDuration(0);
        mValueAnimator.setFloatValues(0f, 1f);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            mTagAnimatedFraction = animation.getAnimatedFraction();
            invalidate();
        });
        mValueAnimator.start();
    }

    private void onViewInitialized() {
        setPosition(Position.LEFT_BOTTOM);
    }

    /**
     * Adds the detector's per-event factor minus one instead of multiplying by it; for example
     * scale 1.0 with factor 1.1 becomes 1.1, while 0.35 with factor 0.9 becomes 0.25 and is
     * clamped to 0.3.
     */
    private void scaleTag(float factor) {
        mCurrentScale = factor - 1 + mCurrentScale;
        Log.i(TAG, "Scale: " + mCurrentScale);
        if (mCurrentScale < 0.3) {
            mCurrentScale = 0.3f;
        }
        invalidate();
    }

    /**
     * Bottom positions start one rect height below, top positions one height above, and the rest
     * with no offset; the offset is interpolated toward 0 by mTagAnimatedFraction, so a height of
     * 40 at fraction 0.5 gives 20 for a bottom position.
     */
    private void translateCanvas(Canvas canvas) {
        float offsetY;
        if (Position.LEFT_BOTTOM == mPosition || Position.RIGHT_BOTTOM == mPosition) {
            offsetY = mDstBounds.height();
        } else if (Position.LEFT_TOP == mPosition || Position.RIGHT_TOP == mPosition) {
            offsetY = -mDstBounds.height();
        } else {
            offsetY = 0;
        }

        offsetY = mFloatEvaluator.evaluate(mTagAnimatedFraction, offsetY, 0);
        canvas.translate(0, offsetY);
    }

    /**
     * Returns a new ARGB_8888 bitmap of bg's size with the tag drawn over it, or null when bg is
     * null.
     */
    public Bitmap getBlendedImage(Bitmap bg) {
        if (bg == null) {
            return null;
        }
        // blend background image
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        Bitmap resultImage = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultImage);
        Paint resultPaint = new Paint();
        resultCanvas.drawBitmap(bg, 0, 0, resultPaint);
        int canvasSaveCount = resultCanvas.save();
        // Maps view coordinates to bitmap pixels; a 540-px-wide view over a 1080-px-wide
        // background gives an x factor of 2.
        resultCanvas.scale((float) bgWidth / getMeasuredWidth(), (float) bgHeight / getMeasuredHeight(), 0, 0);
        // on the canvas, translate first then scale
        drawOnCanvas(resultCanvas);
        resultCanvas.restoreToCount(canvasSaveCount);
        return resultImage;
    }

    /**
     * The tag alone on a transparent bitmap the size of the view.
     */
    public Bitmap getTagOverlay() {
        return getTagOverlay(getMeasuredWidth(), getMeasuredHeight());
    }

    public Bitmap getTagOverlay(int width, int height) {
        Bitmap resultImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultImage);
        int canvasSaveCount = resultCanvas.save();
        // Like getBlendedImage, this maps view coordinates onto the output about the origin, so
        // equal output and view sizes give a factor of 1 and leave the tag where it is drawn.
        resultCanvas.scale((float) width / getMeasuredWidth(), (float) height / getMeasuredHeight(), 0, 0);
        drawOnCanvas(resultCanvas);
        resultCanvas.restoreToCount(canvasSaveCount);

        return resultImage;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOnCanvas(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the stored position against the new measured size; CUSTOM leaves a dragged tag
        // in place.
        setPosition(mPosition);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-draggable tag ignores touches and leaves them to View.
        if (!mDraggable) {
            return super.onTouchEvent(event);
        }
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        // Releasing the finger, or a cancelled gesture, clears the lock so the next ACTION_DOWN
        // must hit the tag again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLockMode = LockMode.NONE;
        }
        // only allow touch event after touched tag
        if (pointerCount == 1 && LockMode.NONE == mLockMode && action == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();
            if (isRectTouched(touchX, touchY, mDstBounds, mCurrentScale)) {
                mLockMode = LockMode.DRAG;
                lastTouchX = touchX;
                lastTouchY = touchY;
                // Switching to CUSTOM stops onLayout from snapping the tag back to a corner.
                setPosition(Position.CUSTOM);
                mListener.onDrag();
                // consume the event when tag is touched
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
        // A second finger takes over from a drag; the lock stays SCALE until ACTION_UP or
        // ACTION_CANCEL.
        if (pointerCount == 2) {
            mLockMode = LockMode.SCALE;
        }
        switch (mLockMode) {
            case LockMode.DRAG:
                if (MotionEvent.ACTION_MOVE == action) {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // Deltas are in view pixels and move the unscaled rectangle, and scaling is
                    // about its centre, so the drawn tag follows the finger one to one.
                    moveTag(touchX - lastTouchX, touchY - lastTouchY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                }
                break;
            case LockMode.SCALE:
                // Each later event in the sequence goes to the pinch detector, and the detector's
                // return value becomes the result.
                return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turning dragging off also resets the scale to VIDEO_TAG_SCALE_FACTOR; turning it on keeps
     * the current scale.
     */
    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
        if (!mDraggable) {
            mCurrentScale = VIDEO_TAG_SCALE_FACTOR;
        }
        invalidate();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Moves the tag so its drawn, scaled rectangle touches the chosen edges; for example
     * LEFT_BOTTOM with scaled left 20 and bottom 100 in an 800-px-tall view moves it by (-20,
     * 700). CUSTOM only records the mode.
     */
    public void setPosition(@Position int pos) {
        mPosition = pos;
        RectF scaledRect = calcScaledRect(mDstBounds, mCurrentScale, 0f);
        float deltaX = 0;
        float deltaY = 0;
        switch (pos) {
            case Position.RIGHT_TOP:
                deltaX = getMeasuredWidth() - scaledRect.right;
                moveTag(deltaX, -scaledRect.top);
                break;
            case Position.RIGHT_BOTTOM:
                deltaX = getMeasuredWidth() - scaledRect.right;
                deltaY = getMeasuredHeight() - scaledRect.bottom;
                moveTag(deltaX, deltaY);
                break;
            case Position.LEFT_BOTTOM:
                deltaX = -scaledRect.left;
                deltaY = getMeasuredHeight() - scaledRect.bottom;
                moveTag(deltaX, deltaY);
                break;
            case Position.LEFT_TOP:
                deltaX = -scaledRect.left;
                moveTag(deltaX, -scaledRect.top);
                break;
            case Position.CENTER:
                deltaX = getMeasuredWidth() / 2f - scaledRect.centerX();
                deltaY = getMeasuredHeight() / 2f - scaledRect.centerY();
                moveTag(deltaX, deltaY);
                break;
        }
    }

    /**
     * A null image is logged and ignored, and the previous image is kept.
     */
    public void setSourceImage(Bitmap image) {
        if (image == null) {
            Log.e(TAG, "Source image is null");
            return;
        }
        mSourceImage = image;
        mSrcBounds.set(0, 0, mSourceImage.getWidth(), mSourceImage.getHeight());
        // Keeps the previous top-left corner while resizing the destination to the new bitmap's
        // pixel size, then puts the resized tag back at its position (a dragged tag stays);
        // coordinates are truncated to whole pixels.
        int dx = (int) mDstBounds.left, dy = (int) mDstBounds.top;
        mDstBounds.set(mSrcBounds);
        mDstBounds.offset(dx, dy);
        setPosition(mPosition);
        invalidate();
    }
}
