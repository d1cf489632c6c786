/*
 * Draws a track with a highlighted span between two round thumbs and lets the user drag them.
 * Values run from 0 to maxValue and map to x between radius and width − radius in xOf, and back
 * again in onTouchEvent. The thumb chosen on touch-down moves for the whole gesture and is clamped
 * to stay progressMinDiff from the other; each change, by touch or setter, notifies the listener
 * and redraws.
 */
package com.xiao.film.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xiao.film.player.R;

/**
 * Two-thumb range bar in milliseconds. Dragging moves the nearer thumb.
 */
public class VideoSliceSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    /**
     * Defaults to 0, which lets the thumbs meet.
     */
    private int progressMinDiff;
    private boolean draggingLeft;
    private SeekBarChangeListener listener;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp; the stroke is half of it, and onMeasure asks for a height of 3 radii.
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 2);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * Stored as given; the drag clamps are not applied here.
     */
    public void setLeftProgress(int progress) {
        leftProgress = progress;
        changed();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        changed();
    }

    private void changed() {
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float xOf(int value) {
        // Example: width 420, radius 10, max 100, value 50 → 10 + 400 × 50 / 100 = 210, the
        // middle. max(maxValue, 1) avoids dividing by 0.
        return radius + (getWidth() - 2 * radius) * value / Math.max(maxValue, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, and the height asks for 3 radii, such as 60 px at
        // radius 20.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = xOf(leftProgress);
        float right = xOf(rightProgress);
        paint.setColor(Color.LTGRAY);
        // The grey full track is drawn first, then the selected span and thumbs over it in the
        // primary color.
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawLine(left, cy, right, cy, paint);
        canvas.drawCircle(left, cy, radius, paint);
        canvas.drawCircle(right, cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of xOf: x 210 on the same bar gives 50. Touches beyond the track give values
        // outside 0..maxValue until clamped below.
        int value = Math.round((event.getX() - radius) / (getWidth() - 2 * radius) * maxValue);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Takes the left thumb if the touch is left of it or nearer to it: with left 20, right
            // 80 and a touch at 40, 20 < 40, so the left thumb moves.
            draggingLeft = value < leftProgress || value - leftProgress < rightProgress - value;
        }
        if (draggingLeft) {
            // Example with progressMinDiff 10 and right at 80: value 75 → min(75, 70) = 70, and −5
            // → 0.
            leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        } else {
            // Mirror of the left clamp: with left 20 and diff 10, value 25 → 30, and 130 →
            // maxValue 100.
            rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        }
        changed();
        // Returns true for each event, so the rest of the gesture keeps coming here.
        return true;
    }
}
