/*
 * Handles clicks for several controls on PlayingPicturesActivity, with the index fixed at
 * construction choosing the action. The actions are clearing bets, hiding the popup overlay,
 * showing or hiding the close button, leaving for GeboActivity, and stepping the selected chip.
 * Clearing bets updates the local balance and card labels first and only then enqueues the server
 * request, so the screen does not wait on the network.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.GeboActivity;
import com.galvirix.gebo.activityclass.PlayingPicturesActivity;

import java.util.Map;

import api.ApiClient;

public final class PlayingPicturesClickListener implements View.OnClickListener {
    public final int index;
    public final PlayingPicturesActivity activity;

    public PlayingPicturesClickListener(PlayingPicturesActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                // Clear all bets
                if (!activity.roundActive) {
                    Toast.makeText(activity, "Betting Closed", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (activity.betsByCard.isEmpty()) {
                    Toast.makeText(activity, "No bets to clear", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each staked amount goes back into the local balance before the map is cleared;
                // for example, bets of 100 and 250 add 350.
                for (Map.Entry<Integer, Long> e : activity.betsByCard.entrySet())
                    activity.balance += e.getValue();

                activity.betsByCard.clear();

                activity.updateBalanceDisplay();
                // Redraws every card's bet display now that betsByCard is empty.
                for (int i = 0; i < (activity.bettingCards.size()); i++) activity.refreshCardBet(i);

                Toast.makeText(activity, "All bets cleared", Toast.LENGTH_SHORT).show();

                // The server is told only when a table id is known; with an empty tableId the
                // clear stays local.
                if (!activity.tableId.isEmpty()) {
                    ApiClient.getApi().clearBets(activity.signInToken, activity.tableId)
                            .enqueue(new PlayingPicturesCallback(activity,0));
                }
                break;
            case 1:
                activity.popupOverlay.setVisibility(View.GONE);
                break;
            case 2:
                activity.closeButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                activity.closeButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                activity.closeButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                // The round timer and all pending handler callbacks are stopped before leaving, so
                // no tick or delayed task runs against the finished activity.
                if (activity.roundTimer != null) activity.roundTimer.cancel();
                activity.handler.removeCallbacksAndMessages(null);

                Intent back = new Intent(activity, GeboActivity.class);
                // CLEAR_TOP brings back a GeboActivity already in the stack, removing the screens
                // above it, rather than stacking a new one.
                back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(back);
                activity.finish();
                break;
            case 6:
                activity.closeButton.setVisibility(View.GONE);
                break;
            case 7:
                // This step is clamped at 0 and the next case's step at 6, so presses past either
                // end keep the edge chip selected.
                activity.selectChip(Math.max(activity.selectedIndex - 1, 0));
                break;
            default:
                activity.selectChip(Math.min(activity.selectedIndex + 1, 6));
        }
    }

}
