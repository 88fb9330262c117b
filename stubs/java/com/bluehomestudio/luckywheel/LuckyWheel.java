// Stand-in for the LuckyWheel library's com.bluehomestudio.luckywheel.LuckyWheel: a wheel of
// coloured slices, each with its picture and text, under a fixed pointer at the top. Targets
// are 1-based: rotateWheelTo(n) turns the wheel until slice n is under the pointer, then calls
// the listener.
package com.bluehomestudio.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF box = new RectF();
    private final Path pointer = new Path();
    private float angle;
    private OnLuckyWheelReachTheTarget listener;

    /**
     * Only the plain View attributes reach super; the library's own XML attributes, such as its
     * background colour and arrow image, are not read by this stub, which always draws a dark-grey
     * triangle pointer and white slice text.
     */
    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items.addAll(wheelItems);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget listener) {
        this.listener = listener;
    }

    public void rotateWheelTo(int number) {
        if (items.isEmpty())
            return;
        float sweep = 360f / items.size();
        // slice n (1-based) is centred at (n - 0.5) * sweep clockwise from the top
        float end = 5 * 360f + 360f - (number - 0.5f) * sweep;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, end);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onReachTarget();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty())
            return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        float sweep = 360f / items.size();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setTextSize(r / 14f);

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);

            // draw the picture and text along the slice's middle, pointing outwards
            canvas.save();
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            if (item.bitmap != null) {
                float s = r / 8f;
                box.set(cx - s, cy - r * 0.85f, cx + s, cy - r * 0.85f + 2 * s);
                canvas.drawBitmap(item.bitmap, null, box, null);
            }
            if (item.text != null) {
                paint.setColor(Color.WHITE);
                String[] lines = item.text.split("\n");
                for (int l = 0; l < lines.length; l++)
                    canvas.drawText(lines[l], cx, cy - r * 0.45f + l * paint.getTextSize() * 1.2f, paint);
            }
            canvas.restore();
        }
        canvas.restore();

        paint.setColor(Color.DKGRAY);
        pointer.reset();
        pointer.moveTo(cx - r / 12f, cy - r - r / 10f);
        pointer.lineTo(cx + r / 12f, cy - r - r / 10f);
        pointer.lineTo(cx, cy - r + r / 10f);
        pointer.close();
        canvas.drawPath(pointer, paint);
    }
}
