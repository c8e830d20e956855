/*
 * One listener class serves all three lobby buttons, and the mode fixed at construction picks the
 * screen to start from GeboActivity. GeboActivity wires playButton to 0, addFundButton to 1 and
 * withdrawButton to 2. Each tap starts a new activity with a plain Intent and no extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.activityclass.GeboActivity;
import com.galvirix.gebo.activityclass.GeboAddFundActivity;
import com.galvirix.gebo.activityclass.GeboWithdrawActivity;
import com.galvirix.gebo.activityclass.PlayingPicturesActivity;

/** The lobby's buttons: 0 plays, 1 adds fund, anything else withdraws. */
public final class GeboLobbyClickListener implements View.OnClickListener {
    public final GeboActivity activity;
    public final int mode;

    public GeboLobbyClickListener(GeboActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 0 or 1 withdraws, so a new button needs its own case placed before
        // default.
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(activity, PlayingPicturesActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, GeboAddFundActivity.class));
                break;
            default:
                activity.startActivity(new Intent(activity, GeboWithdrawActivity.class));
        }
    }
}
