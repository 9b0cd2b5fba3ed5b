/*
 * Shows the time left until an end timestamp and re-posts its own tick once a second until zero;
 * detaching from the window stops it.
 */
package com.welveto.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counts down to an end time, once a second, as "HH : MM : SS".
 */
public class ClockView extends AppCompatTextView {
    private long timeEnd;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A past end time clamps to zero. For example, 3725000 ms left gives 3725 s, shown as
            // 01 : 02 : 05.
            long left = Math.max(0L, timeEnd - System.currentTimeMillis()) / 1000L;
            setText(String.format("%02d : %02d : %02d", left / 3600L, left % 3600L / 60L, left % 60L));
            // Drops any pending tick, so repeated setTimeStart calls never run two chains.
            removeCallbacks(this);
            if (left > 0L) {
                postDelayed(this, 1000L);
            }
        }
    };

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the end time in epoch milliseconds and draws it at once.
     */
    public void setTimeStart(long timeEnd) {
        this.timeEnd = timeEnd;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
