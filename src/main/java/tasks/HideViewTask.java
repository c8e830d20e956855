/*
 * A Runnable posted to run later that does one of two UI actions, chosen by mode. It casts target
 * to whatever type that mode needs, so a mismatched target throws ClassCastException when it runs.
 */
package tasks;

import android.view.View;

import com.galvirix.gebo.activityclass.PlayingPicturesActivity;

import app.listeners.ActivityCountdownTimer;

/**
 * Mode 26 hides the target view. Mode 28 runs when the round's result has not come 15 s after it
 * was asked for: the target is the round timer, and its owner shows the connection error.
 */
public final class HideViewTask implements Runnable {
    public final Object target;
    public final int mode;

    public HideViewTask(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 26:
                ((View) target).setVisibility(View.GONE);
                break;
            // Every mode other than 26 lands here, so target must be an ActivityCountdownTimer
            // whose owner is a PlayingPicturesActivity.
            default:
                PlayingPicturesActivity.showConnectionError(
                        (PlayingPicturesActivity) ((ActivityCountdownTimer) target).owner);
        }
    }
}
