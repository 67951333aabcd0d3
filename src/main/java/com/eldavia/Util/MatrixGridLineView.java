/*
 * Draws the interior lines of a grid whose cells are each about a third of the view's measured
 * width and height, centring grids of one or two rows or columns, and turns ACTION_DOWN touches
 * into cell toggles. Grid and cell sizes are recomputed from the measured size and the row and
 * column counts on every call, so they only mean something after measurement. When
 * GridActivity.isTouchGrid is set, a touch flips the matching entry of cellChecked and passes the
 * cell's row-major index to each registered ViewWasTouchedListener. getRects lists cell bounds in
 * that same order.
 */
package com.eldavia.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.eldavia.Activities.GridActivity;

import java.util.ArrayList;

/**
 * A line view which places a grid over an ImageView as well supporting touch events for touch
 * enabled regions.
 */
public class MatrixGridLineView extends View{

    public static final int DEFAULT_NUMBER_OF_ROWS = 3;

    public static final int DEFAULT_NUMBER_OF_COLUMNS = 3;

    public static final int DEFAULT_PAINT_COLOR = Color.BLACK;

    /**
     * Blue stroke paint set up in init. setLineColor and setStrokeWidth change it and
     * getStrokeWidth reads it, while onDraw draws with whitePaint.
     */
    public final Paint paint = new Paint();

    public final Paint greenPaint = new Paint();

    public final Paint whitePaint = new Paint();

    public ArrayList<ViewWasTouchedListener> listeners = new ArrayList<ViewWasTouchedListener>();

    public int numColumns = DEFAULT_NUMBER_OF_COLUMNS;

    public int numRows = DEFAULT_NUMBER_OF_ROWS;

    /**
     * Indexed [column][row]. Sized here for the default 3 by 3 grid and reallocated, all false,
     * whenever the row or column count is set.
     */
    public boolean[][] cellChecked = new boolean[numColumns][numRows];

    public boolean showGrid = true;

    /**
     * Static, so shared by every instance: 0 after init because nothing is measured yet, then
     * overwritten by whichever view draws last.
     */
    public static int gridWidth;

    public static int gridHeight;

    public MatrixGridLineView(Context context) {
        super(context);
        init();
    }

    public MatrixGridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixGridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Example: with 3 columns, column 2 of row 1 gives 1 * 3 + 2 = 5.
     */
    private int getCellPosition(int x, int y){
        // Row-major index, matching the order of getRects()
        return (y * getNumberOfColumns()) + x;
    }

    private void init() {
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);

        greenPaint.setColor(Color.GREEN);
        whitePaint.setColor(Color.WHITE);

        // Measured sizes are still 0 inside a constructor, so both statics start at 0 until onDraw
        // refreshes them.
        gridHeight = getGridHeight();
        gridWidth = getGridWidth();
    }

    /**
     * About a third of the measured height: with 900 px and 2 rows the grid is 600 and each cell
     * 300.
     */
    public int getCellHeight(){
        return getGridHeight() / this.numRows;
    }

    public int getCellWidth(){
        return getGridWidth() / this.numColumns;
    }

    /**
     * Scales the grid with the row count rather than filling the view: a third of the measured
     * height, truncated, times numRows. With a measured height of 1000 and 3 rows this is 333 * 3
     * = 999; with 4 rows it is 1332, taller than the view.
     */
    public int getGridHeight() {

        int x = getMeasuredHeight();
        x = x / 3;

        return x * this.numRows;
    }

    public int getGridWidth() {

        int x = getMeasuredWidth();
        x = x / 3;

        return x * this.numColumns;
    }

    public int getNumberOfColumns(){
        return this.numColumns;
    }

    public int getNumberOfRows() {
        return this.numRows;
    }

    /**
     * Returns cell bounds in row-major order, so list index i is the same cell that
     * getCellPosition reports to listeners. Each rect is placed from the view's top-left corner at
     * x * cellWidth, y * cellHeight.
     */
    public ArrayList<Rect> getRects(){
        float left, top, right, bottom;

        int cellHeight = getCellHeight();
        int cellWidth = getCellWidth();

        Log.e("CELL", cellWidth + " " + cellHeight);

        int offsetY = 0;
        int offsetX = 0;

        if (this.numRows != 1) {
            if (this.numRows == 2) {
                offsetY = cellHeight / 2;
            }
        }

        if (this.numColumns != 1) {
            if (this.numColumns == 2) {
                offsetX = cellWidth / 2;
            }
        }

        ArrayList<Rect> rects = new ArrayList<Rect>();
        for(int y = 0; y < this.numRows; y++){
            for(int x = 0; x < this.numColumns; x++){
                 left = x * cellWidth;
                 top = y * cellHeight;
                 right = (x * cellWidth) + cellWidth;
                 bottom = (y * cellHeight) + cellHeight;

                rects.add(new Rect(Math.round(left), Math.round(top),Math.round(right), Math.round(bottom)));
            }
        }

        return rects;
    }

    public int getStrokeWidth(){
        return (int)this.paint.getStrokeWidth();
    }

    public boolean isGridShown() {
        return showGrid;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When showGrid is false nothing is drawn; toggleGrid flips it and calls invalidate so
        // this runs again.
        if(showGrid) {
            int measuredWidth = getGridWidth();
            int measuredHeight = getGridHeight();
            int columnWidth = measuredWidth / this.numColumns;
            int rowHeight = measuredHeight / this.numRows;

            // Refreshes the shared statics from the current measurement each time the grid is
            // drawn.
            gridHeight = getGridHeight();
            gridWidth = getGridWidth();

            // Centring offsets. Two rows fill two thirds of the height, so the grid moves down
            // half a row (900 px gives rows of 300 and an offset of 150). A single row moves down
            // one full row, leaving 300 above and below. Three or more rows start at the top, and
            // columns follow the same rule horizontally.
            int offsetY = 0;
            int offsetX = 0;

            if (this.numRows != 1) {
                if (this.numRows == 2) {
                    offsetY = rowHeight / 2;
                }
            } else {
                offsetY = rowHeight;
            }

            if (this.numColumns != 1) {
                if (this.numColumns == 2) {
                    offsetX = columnWidth / 2;
                }
            } else {
                offsetX = columnWidth;
            }

            // Only interior lines are drawn, numColumns - 1 verticals and numRows - 1 horizontals,
            // so there is no outer border and a 1 by 1 grid draws nothing.
            for (int x = 1; x < this.numColumns; x++) {
                canvas.drawLine((x * columnWidth) + offsetX, offsetY, (x * columnWidth) + offsetX, measuredHeight + offsetY, whitePaint);
            }

            for (int y = 1; y < this.numRows; y++) {
                canvas.drawLine(offsetX, (y * rowHeight) + offsetY, measuredWidth + offsetX, (y * rowHeight) + offsetY, whitePaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure must run first: it sets the default measured size that getGridWidth and
        // getGridHeight read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The preferred size is the grid size derived from that default. It is used only when the
        // parent allows AT_MOST or UNSPECIFIED.
        int measuredWidth = getGridWidth();
        int measuredHeight = getGridHeight();

        int width;
        int height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            width = widthSize;
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            width = Math.min(measuredWidth, widthSize);
        }
        else
        {
            //Be whatever you want
            width = measuredWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            height = heightSize;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            height = Math.min(measuredHeight, heightSize);
        }
        else
        {
            //Be whatever you want
            height = measuredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Static flag on GridActivity gating all touch handling; while it is false every touch is
        // ignored.
        if(GridActivity.isTouchGrid) {
            int columnWidth = getCellWidth();
            int rowHeight = getCellHeight();

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                // The cell index comes from dividing the touch position by the integer cell size.
                // A cell size of 0, before layout or with fewer pixels than cells, makes this
                // float division give Infinity, which casts to Integer.MAX_VALUE and fails the
                // bounds check.
                // With one or two rows or columns the grid is drawn centred in the view (see
                // onDraw), so the touch is taken from the grid's corner; touches outside it are
                // ignored.
                float touchX = event.getX() - (getMeasuredWidth() - getGridWidth()) / 2;
                float touchY = event.getY() - (getMeasuredHeight() - getGridHeight()) / 2;
                int xIndex = (int) (touchX / columnWidth);
                int yIndex = (int) (touchY / rowHeight);
                if(touchX >= 0 && touchY >= 0 && xIndex < numColumns && yIndex < numRows) {
                    // Flips the cell's checked state, so a second tap on the same cell clears it.
                    cellChecked[xIndex][yIndex] = !cellChecked[xIndex][yIndex];

                    // Listeners are called in the order they were added, each with the row-major
                    // index.
                    for(ViewWasTouchedListener listener : listeners){
                        listener.onViewTouched(getCellPosition(xIndex, yIndex));
                    }
                }
            }
        }

        // Returning false declines the gesture, so this view gets no further events after the DOWN
        // and the touch can reach views beneath it.
        return false;
    }

    /**
     * Sets the line color as an ARGB color value
     */
    public void setLineColor(int colorId){
        this.paint.setColor(colorId);
    }

    /**
     * Sets the number of columns to create
     */
    public void setNumberOfColumns(int number){
        // Zero throws as well as negative counts. Setting the count reallocates cellChecked, so
        // every earlier toggle is lost.
        if(number > 0){
            this.numColumns = number;
            cellChecked = new boolean[numColumns][numRows];
        }else{
            throw new RuntimeException("Cannot have a negative number of columns");
        }
    }

    /**
     * Sets the number of rows to create
     */
    public void setNumberOfRows(int number){
        if(number > 0){
            this.numRows = number;
            cellChecked = new boolean[numColumns][numRows];
        }else{
            throw new RuntimeException("Cannot have a negative number of rows");
        }
    }

    /**
     * Sets the thickness of the lines used to draw this view
     */
    public void setStrokeWidth(int thickness){
        this.paint.setStrokeWidth(thickness);
    }

    /**
     * Adds a view listener to this view
     */
    public void setWasTouchedListener(ViewWasTouchedListener viewWasTouched){
        // Listeners accumulate; adding the same one twice makes it run twice per touch.
        listeners.add(viewWasTouched);
    }

    public void toggleGrid() {
        showGrid = !showGrid;
        invalidate();
    }

}
