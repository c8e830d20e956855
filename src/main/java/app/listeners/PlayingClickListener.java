/*
 * Sends clicks on PlayingActivity to proceedBtn with the clicked view for index 0, and to
 * onBackPressed for any other index.
 */
package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.PlayingActivity;

public final class PlayingClickListener implements View.OnClickListener {
    public final int index;
    public final PlayingActivity activity;

    public PlayingClickListener(PlayingActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                activity.proceedBtn(v);
                break;
            default:
                activity.onBackPressed();
        }
    }

}
