/*
 * Places a bet on one card when it is tapped. It first checks that a round is open, the balance
 * covers the current stake and a table id is known. It then deducts the stake locally, adds it to
 * the card's running total, refreshes the balance and card displays and plays a press animation.
 * Finally it sends the bet to the server with a callback that receives the card position and
 * amount.
 */
package app.listeners;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import api.ApiClient;
import callbacks.BetResponseCallback;

import com.galvirix.gebo.activityclass.PlayingPicturesActivity;
import com.galvirix.gebo.models.BettingCard;

// Listener for card click to place bet
public final class BetClickListener implements View.OnClickListener {

    public final PlayingPicturesActivity activity;

    /**
     * Index of the card in the activity's bettingCards list, also used as its key in betsByCard.
     */
    public final int position;

    public final View view;

    public BetClickListener(PlayingPicturesActivity activity, int position, View view) {
        this.activity = activity;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        PlayingPicturesActivity a = this.activity;

        // The checks run in this order, and a failing one only shows a toast and returns, so no
        // balance or bet state changes.
        if (!a.roundActive) {
            Toast.makeText(a, "Betting Closed", Toast.LENGTH_SHORT).show();
            return;
        }

        if (a.balance < a.currentBet) {
            Toast.makeText(a, "Low Balance", Toast.LENGTH_SHORT).show();
            return;
        }

        if (a.tableId.isEmpty()) {
            Toast.makeText(a, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }

        // Deduct from balance
        a.balance -= a.currentBet;
        // Bets on one card accumulate: two taps at a stake of 50 leave 100 stored for that
        // position.
        long prev = a.betsByCard.containsKey(position) ? a.betsByCard.get(position) : 0;
        a.betsByCard.put(position, prev + a.currentBet);
        a.updateBalanceDisplay();
        a.refreshCardBet(position);

        // Press animation on card
        View card = this.view;
        ObjectAnimator sx1 = ObjectAnimator.ofFloat(card, "scaleX", 1f, 0.85f);
        ObjectAnimator sy1 = ObjectAnimator.ofFloat(card, "scaleY", 1f, 0.85f);
        ObjectAnimator sx2 = ObjectAnimator.ofFloat(card, "scaleX", 0.85f, 1f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(card, "scaleY", 0.85f, 1f);
        sx1.setDuration(80); sy1.setDuration(80);
        sx2.setDuration(180); sy2.setDuration(180);
        sx2.setInterpolator(new OvershootInterpolator());
        sy2.setInterpolator(new OvershootInterpolator());
        AnimatorSet down = new AnimatorSet(); down.playTogether(sx1, sy1);
        // Because the sets play in sequence, this extra 80 ms delay holds the shrunk state. The
        // card shrinks over 0–80 ms, pauses, then grows back with overshoot over 160–340 ms.
        AnimatorSet up = new AnimatorSet(); up.playTogether(sx2, sy2); up.setStartDelay(80);
        AnimatorSet seq = new AnimatorSet(); seq.playSequentially(down, up); seq.start();

        // The stake is read once here so the request and its callback carry the same amount.
        long betAmount = activity.currentBet;
        BettingCard bettingCard = activity.bettingCards.get(position);

        // Send the bet to the server
        ApiClient.getApi()
                .placeBet(
                        activity.signInToken,
                        activity.tableId,
                        String.valueOf(bettingCard.getId()),
                        bettingCard.getName(),
                        String.valueOf(betAmount)
                )
                .enqueue(new BetResponseCallback(activity, position, betAmount));
    }
}
