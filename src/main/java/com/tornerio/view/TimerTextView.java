/*
 * Shows a countdown as "剩余 [N天 ]HH:MM:SS" and takes one second off it each second until zero. The
 * view is itself the Runnable posted to a main-thread Handler; each run() ticks, redraws and posts
 * itself again. The running flag stops both the re-posting and any run() already queued. setTimes
 * loads the four fields, startTimer begins the ticking, and detaching from the window stops it.
 */
package com.tornerio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down a remaining time once a second and shows it, e.g. "剩余 1天 02:05:09"; it stops at
 * zero. The time is given as {days, hours, minutes, seconds}.
 */
public class TimerTextView extends TextView implements Runnable {

    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    private boolean running;
    /**
     * Bound to the main looper, so run() and the setText call always happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * times must hold at least four entries, in the order days, hours, minutes, seconds. The text
     * updates at once, even while the timer is stopped.
     */
    public void setTimes(long[] times) {
        days = times[0];
        hours = times[1];
        minutes = times[2];
        seconds = times[3];
        showTime();
    }

    public void startTimer() {
        // The guard prevents a second posted callback, which would make the count drop two seconds
        // at a time.
        if (!running) {
            running = true;
            handler.postDelayed(this, 1000);
        }
    }

    public void stopTimer() {
        running = false;
        // Clearing the flag and removing the callback together mean that no queued run() changes
        // the time after a stop.
        handler.removeCallbacks(this);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        tick();
        showTime();
        // Once every field reaches zero, nothing is posted again; a timer started at zero shows
        // "00:00:00" one second later and then stops.
        if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
            running = false;
        } else {
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Takes one second off the remaining time.
     */
    private void tick() {
        // Borrows from the next larger unit only when the smaller ones are zero; for example, 1
        // day 00:00:00 becomes 0 days 23:59:59. At all zeros nothing changes.
        if (seconds > 0) {
            seconds--;
            return;
        }
        if (minutes > 0) {
            minutes--;
            seconds = 59;
            return;
        }
        if (hours > 0) {
            hours--;
            minutes = 59;
            seconds = 59;
            return;
        }
        if (days > 0) {
            days--;
            hours = 23;
            minutes = 59;
            seconds = 59;
        }
    }

    private void showTime() {
        StringBuilder text = new StringBuilder("剩余 ");
        // The day part appears only when days is positive; hours are shown as they are and are not
        // folded into days.
        if (days > 0) {
            text.append(days).append("天 ");
        }
        text.append(String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds));
        setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking when the view leaves the window, so the handler no longer posts callbacks
        // to a detached view.
        stopTimer();
    }
}
