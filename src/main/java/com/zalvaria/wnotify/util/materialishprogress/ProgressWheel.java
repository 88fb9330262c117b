/*
 * Circular progress view drawn as a white stroked arc. setProgress stops any spin and draws a
 * clockwise arc from the top for the given share. spin() draws a quarter arc that keeps redrawing
 * itself every frame. The circle radius and bar width set the measured size.
 */
package com.zalvaria.wnotify.util.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A circular progress bar: an arc of the download's share, or a turning arc while spinning.
 */
public class ProgressWheel extends View {

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int circleRadius = 40;
	private int barWidth = 4;
	private boolean spinning = false;
	private boolean linearProgress = false;
	private float progress = 0f;
	private float spinAngle = 0f;

	public ProgressWheel(Context context) {
		super(context);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.WHITE);
		barPaint.setStrokeWidth(barWidth);
	}

	public void setLinearProgress(boolean linearProgress) {
		this.linearProgress = linearProgress;
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
		requestLayout();
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		barPaint.setStrokeWidth(barWidth);
		invalidate();
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	/** Progress from 0 to 1; it stops the spin. */
	public void setProgress(float progress) {
		spinning = false;
		// Values outside 0..1 are clamped: 1.5 draws a full circle and -0.2 draws nothing.
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leaves room for the circle plus a bar width on each side: the defaults give 2 * (40 + 4)
		// = 88 pixels, within the parent's limits.
		int size = 2 * (circleRadius + barWidth);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF box = new RectF(cx - circleRadius, cy - circleRadius, cx + circleRadius, cy + circleRadius);
		if (spinning) {
			// The quarter arc moves 10 degrees a frame, or 6 with linear progress set, and wraps
			// at 360. Posting the next frame keeps it turning until setProgress clears spinning.
			canvas.drawArc(box, spinAngle, 90, false, barPaint);
			spinAngle = (spinAngle + (linearProgress ? 6 : 10)) % 360;
			postInvalidateOnAnimation();
		} else {
			// -90 degrees is the top, so a progress of 0.25 sweeps 90 degrees clockwise to the
			// right side.
			canvas.drawArc(box, -90, 360 * progress, false, barPaint);
		}
	}
}
