/*
 * Runs one deferred screen action: mode 0 asks the activity to reset the round, and any other mode
 * hides its popup overlay. Both change views, so it must run on the UI thread.
 */
package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.PlayingPicturesActivity;

// Resets the round or hides the overlay view, depending on the mode
public final class PlayingPicturesTask implements Runnable {

    public final int mode;

    public final PlayingPicturesActivity activity;

    public PlayingPicturesTask(PlayingPicturesActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void run() {
        PlayingPicturesActivity a = this.activity;
        switch (mode) {
            case 0: {
                a.resetRound();
                break;
            }
            default:
                a.popupOverlay.setVisibility(View.GONE);
                break;
        }
    }
}
