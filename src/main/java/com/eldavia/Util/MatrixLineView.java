/*
 * Draws white grid lines across the full measured width, with a total height of five quarters of
 * one column's width, and turns ACTION_DOWN touches into cell toggles. Widths come from the
 * measured width and heights are derived from the column width, so every size is 0 until the view
 * has been measured. When SplitActivity.isTouchGrid is set, a touch flips an entry of cellChecked
 * and reports the cell's row-major index to each registered ViewWasTouchedListener. getRects uses
 * that same order.
 */
package com.eldavia.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldavia.Activities.SplitActivity;

import java.util.ArrayList;

/**
 * A line view which places a grid over an ImageView as well supporting touch events for touch
 * enabled regions.
 */
public class MatrixLineView extends View {

    public static final int DEFAULT_NUMBER_OF_ROWS = 3;

    /**
     * Aspect ratio used by getGridHeight: grid height = column width * 5 / 4, with integer
     * truncation.
     */
    public static final int ASPECT_WIDTH = 4;

    public static final int ASPECT_HEIGHT = 5;

    public final Paint paint = new Paint();

    public final Paint greenPaint = new Paint();

    public final Paint whitePaint = new Paint();

    public ArrayList<ViewWasTouchedListener> listeners = new ArrayList<ViewWasTouchedListener>();

    public int numColumns = 3;

    public int numRows = DEFAULT_NUMBER_OF_ROWS;

    /**
     * Indexed [column][row]. Reallocated, all false, whenever the row or column count is set.
     */
    public boolean[][] cellChecked = new boolean[numColumns][numRows];

    public boolean showGrid = true;

    /**
     * Static, so shared by every instance and holding the height from whichever view drew last. It
     * is 0 after init.
     */
    public static int gridHeight;

    public MatrixLineView(Context context) {
        super(context);
        init();
    }

    public MatrixLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Row-major index: with 3 columns, column 1 of row 2 gives 2 * 3 + 1 = 7, also that cell's
     * position in getRects.
     */
    private int getCellPosition(int x, int y){
        return (y * getNumberOfColumns()) + x;
    }

    private void init() {
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);

        greenPaint.setColor(Color.GREEN);
        whitePaint.setColor(Color.WHITE);

        // Measured width is still 0 in a constructor, so this starts at 0 until onDraw sets it.
        gridHeight = getGridHeight();
    }

    /**
     * Example: width 900 and 3 columns give a column width of 300, a grid height of 375 and, with
     * 3 rows, a cell height of 125.
     */
    public int getCellHeight(){
        return getGridHeight() / this.numRows;
    }

    public int getCellWidth(){
        return getGridWidth() / this.numColumns;
    }

    /**
     * Goes through getCellWidth, so changing numColumns also changes the grid's total height.
     */
    public int getGridHeight() {

        return (getCellWidth() * ASPECT_HEIGHT) / ASPECT_WIDTH;
    }

    public int getGridWidth() {

        return getMeasuredWidth();
    }

    public int getNumberOfColumns(){
        return this.numColumns;
    }

    public ArrayList<Rect> getRects(){
        int cellHeight = getCellHeight();
        int cellWidth = getCellWidth();

        ArrayList<Rect> rects = new ArrayList<Rect>();
        for(int y = 0; y < this.numRows; y++){
            for(int x = 0; x < this.numColumns; x++){
                // Cells are laid out from the view's top-left corner, row by row, matching
                // getCellPosition.
                rects.add(new Rect(x * cellWidth, y * cellHeight, (x + 1) * cellWidth, (y + 1) * cellHeight));
            }
        }

        return rects;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(showGrid) {
            int measuredWidth = getGridWidth();
            int measuredHeight = getGridHeight();
            int columnWidth = measuredWidth / this.numColumns;
            int rowHeight = measuredHeight / this.numRows;

            gridHeight = getGridHeight();

            // Each line position is x * width / count in a single integer division, not a sum of
            // truncated column widths. With width 1000 and 6 columns the lines fall at 166, 333,
            // 500, 666 and 833 instead of 166, 332, 498, 664 and 830.
            for (int x = 1; x < this.numColumns; x++) {
                canvas.drawLine((x * measuredWidth) / this.numColumns, 0, (x * measuredWidth) / this.numColumns, measuredHeight, whitePaint);
            }

            for (int y = 1; y < this.numRows; y++) {
                canvas.drawLine(0, (y * measuredHeight) / this.numRows, measuredWidth, (y * measuredHeight) / this.numRows, whitePaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure must come first because getGridWidth reads the measured width it sets.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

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

        // Static flag on SplitActivity gating all touch handling.
        if(SplitActivity.isTouchGrid) {
            int columnWidth = getGridWidth() / this.numColumns;
            int rowHeight = getGridHeight() / this.numRows;

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                // Touch coordinates are taken from the view's corner and divided by the integer
                // cell size to get column and row.
                int xIndex = (int) (event.getX() / columnWidth);
                int yIndex = (int) (event.getY() / rowHeight);
                if(xIndex < numColumns && yIndex < numRows) {
                    // Toggles the cell, so tapping it again clears it.
                    cellChecked[xIndex][yIndex] = !cellChecked[xIndex][yIndex];

                    for(ViewWasTouchedListener listener : listeners){
                        listener.onViewTouched(getCellPosition(xIndex, yIndex));
                    }
                }
            }
        }

        // Returning false declines the gesture, so no further events of it reach this view.
        return false;
    }

    /**
     * Sets the number of columns to create
     */
    public void setNumberOfColumns(int number){
        // Zero and negative counts throw. A new count reallocates cellChecked and drops earlier
        // toggles.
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
        if(numColumns > 0){
            // Reallocates cellChecked for the new row count, clearing every toggle.
            this.numRows = number;
            cellChecked = new boolean[numColumns][this.numRows];
        }else{
            throw new RuntimeException("Cannot have a negative number of columns");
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
        // Listeners accumulate; each one added is called once per toggled cell.
        listeners.add(viewWasTouched);
    }

}
