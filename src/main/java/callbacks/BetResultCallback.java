/*
 * Handles the getResult reply and passes the noBets flag from the constructor through to
 * revealResult. On success it parses the winning card, the win amount and the balance, stores the
 * balance on the activity, refreshes the display and reveals the round. Every other outcome,
 * including unreadable numbers, calls showConnectionError.
 */
package callbacks;

import com.galvirix.gebo.activityclass.PlayingPicturesActivity;
import com.galvirix.gebo.responseclass.DataMain;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The round's result. A successful reply takes the balance from the server and reveals the winning
 * card (the server numbers cards from 1, the board from 0); anything else shows the connection error.
 */
public final class BetResultCallback implements Callback<DataMain> {
    public final PlayingPicturesActivity activity;
    public final boolean noBets;

    public BetResultCallback(PlayingPicturesActivity activity, boolean noBets) {
        this.activity = activity;
        this.noBets = noBets;
    }

    @Override
    public void onResponse(Call<DataMain> call, Response<DataMain> response) {
        DataMain d = response.body();
        if (response.isSuccessful() && d != null && "success".equalsIgnoreCase(d.getStatus())) {
            int winningIndex;
            long winAmount;
            try {
                // Server card "3" becomes board index 2, since the server counts from 1.
                winningIndex = Integer.parseInt(d.getWinningCard()) - 1;
                winAmount = Long.parseLong(d.getWinAmount());
                // The balance is written only after both earlier numbers parse. If any of the
                // three fails, or is missing (parsing null also throws NumberFormatException), the
                // round shows as a connection error.
                activity.balance = Long.parseLong(d.getGeboBalance());
            } catch (NumberFormatException unreadable) {
                PlayingPicturesActivity.showConnectionError(activity);
                return;
            }
            // The display is refreshed before the reveal, so the new balance is already shown when
            // the winning card appears.
            activity.updateBalanceDisplay();
            PlayingPicturesActivity.revealResult(activity, winningIndex, d.getResult(), winAmount,
                    d.getTableNo(), noBets);
            return;
        }
        PlayingPicturesActivity.showConnectionError(activity);
    }

    @Override
    public void onFailure(Call<DataMain> call, Throwable t) {
        PlayingPicturesActivity.showConnectionError(activity);
    }
}
