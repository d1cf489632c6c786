/*
 * Keeps a bounded queue of 16-bit samples and draws them as one line across the view's width.
 * addData appends a sample under the list's lock and schedules a redraw. onDraw rebuilds a single
 * Path from the queue under the same lock, with the oldest sample at the left edge.
 */
package com.xiao.film.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xiao.film.player.R;

import java.util.LinkedList;

/**
 * Draws the latest recorded samples as a waveform scrolling to the left.
 */
public class WaveView extends View {

    /**
     * Caps the queue and also sets the number of horizontal steps, so a full queue spans exactly
     * the view's width.
     */
    private static final int MAX = 500;
    private final LinkedList<Short> data = new LinkedList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * May be called from the recording thread, so the view is redrawn with postInvalidate.
     */
    public void addData(short sample) {
        synchronized (data) {
            data.add(sample);
            // Once the 501st sample arrives, the oldest one is dropped, which makes the line
            // appear to scroll left.
            if (data.size() > MAX) {
                data.removeFirst();
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float step = getWidth() / (float) MAX;
        path.reset();
        path.moveTo(0, cy);
        synchronized (data) {
            int i = 0;
            for (short s : data) {
                // Maps the short range onto half the height around the middle: with a height of
                // 200, cy is 100, so a sample of 16384 lands at y 50 and -32768 lands at the
                // bottom edge.
                path.lineTo(i++ * step, cy - s * cy / 32768f);
            }
        }
        canvas.drawPath(path, paint);
    }
}
