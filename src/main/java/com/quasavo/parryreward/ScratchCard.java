/*
 * Covers whatever lies beneath with an opaque grey bitmap and erases it with a round, transparent
 * stroke along each touch drag. onSizeChanged builds the bitmap and a fresh cell grid,
 * onTouchEvent draws the erasing stroke and calls markCells, and onDraw paints the bitmap on
 * screen. The cleared share is counted on a 20 by 20 grid and goes to the listener only when a
 * touch clears at least one new cell.
 */
package com.quasavo.parryreward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch-off layer: an opaque silver cover over the views beneath it, erased where the finger
 * moves. The share scratched away (0..1) is measured on a grid of cells and reported to the
 * OnScratchListener each time it grows.
 */
public class ScratchCard extends View {

    /**
     * Receives the cleared share from 0 to 1, and is called only after a touch has raised it.
     */
    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private static final int GRID = 20;
    private static final int COVER_COLOR = 0xFFB8B8B8;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One flag per cell, row by row, at index row * GRID + column. mCleared counts the true flags,
     * so the share never needs a recount.
     */
    private boolean[] mCells = new boolean[GRID * GRID];
    private int mCleared;
    private float mLastX, mLastY;
    private OnScratchListener mListener;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR mode wipes bitmap pixels to transparent instead of painting over them. Round caps
        // and joins make a drag leave a smooth path 40 dp wide.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mClearPaint.setStyle(Paint.Style.STROKE);
        mClearPaint.setStrokeCap(Paint.Cap.ROUND);
        mClearPaint.setStrokeJoin(Paint.Join.ROUND);
        mClearPaint.setStrokeWidth(40 * getResources().getDisplayMetrics().density);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so a collapsed view keeps its old
        // cover. Any real new size covers the whole card again and restarts the count from zero.
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(COVER_COLOR);
            mCells = new boolean[GRID * GRID];
            mCleared = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hidden card takes no more scratches, even from a gesture that began before.
        if (mCanvas == null || getVisibility() != VISIBLE) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On touch down the start is the touch point itself, so the line drawn below is a
                // single round dot.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Up, cancel and other actions return true so the gesture stays with this view, but
            // they erase nothing.
            default:
                return true;
        }
        mCanvas.drawLine(mLastX, mLastY, x, y, mClearPaint);
        int before = mCleared;
        markCells(mLastX, mLastY, x, y);
        mLastX = x;
        mLastY = y;
        invalidate();
        // Example: with 40 of the 400 cells cleared, the listener gets 40 / 400 = 0.1.
        if (mCleared > before && mListener != null) {
            mListener.onScratch(this, (float) mCleared / (GRID * GRID));
        }
        return true;
    }

    /**
     * Marks every cell whose centre lies under the stroke from (x0, y0) to (x1, y1).
     */
    private void markCells(float x0, float y0, float x1, float y1) {
        // Cells split the view 20 by 20, so a 400 by 600 view has cells 20 wide and 30 high.
        // Samples lie at most one smaller cell side apart: a 100 pixel move gives 100 / 20 + 1 = 6
        // steps, tested at 7 points including both ends. r is half the stroke width, 40 pixels at
        // density 2.
        float cw = (float) getWidth() / GRID, ch = (float) getHeight() / GRID;
        float r = mClearPaint.getStrokeWidth() / 2;
        int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / Math.min(cw, ch)) + 1;
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps, py = y0 + (y1 - y0) * s / steps;
            for (int i = 0; i < GRID; i++) {
                for (int j = 0; j < GRID; j++) {
                    // The flag is tested first, so a cell that is already cleared is never counted
                    // twice.
                    if (!mCells[j * GRID + i] && Math.hypot((i + 0.5f) * cw - px, (j + 0.5f) * ch - py) <= r) {
                        mCells[j * GRID + i] = true;
                        mCleared++;
                    }
                }
            }
        }
    }
}
