/*
 * Holds the board position and stake of one bet so that collectBet can undo exactly that bet if it
 * does not stand. On Android, Retrofit calls onResponse or onFailure on the main thread, so the
 * toast and board changes are made there directly.
 */
package callbacks;

import android.widget.Toast;

import com.galvirix.gebo.activityclass.PlayingPicturesActivity;
import com.galvirix.gebo.responseclass.DataMain;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply to one bet. Accepted: the balance keeps what the tap set, as replies to quick bets can
 * come back out of order. Refused or failed: the stake goes back to the balance and the card, and
 * the reason is toasted.
 */
public final class BetResponseCallback implements Callback<DataMain> {
    public final PlayingPicturesActivity activity;
    public final int position;
    public final long amount;

    public BetResponseCallback(PlayingPicturesActivity activity, int position, long amount) {
        this.activity = activity;
        this.position = position;
        this.amount = amount;
    }

    @Override
    public void onResponse(Call<DataMain> call, Response<DataMain> response) {
        DataMain d = response.body();
        // Success needs a 2xx code, a parsed body and a status of "success" in any letter case, so
        // a 200 reply with another status still undoes the bet.
        if (response.isSuccessful() && d != null && "success".equalsIgnoreCase(d.getStatus())) return;
        // The server's message is used when it sent one, otherwise a generic text.
        String reason = d != null && d.getMessage() != null ? d.getMessage() : "Bet failed";
        PlayingPicturesActivity.collectBet(activity, position, amount);
        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call<DataMain> call, Throwable t) {
        // A network or conversion failure undoes the bet the same way, but with no reason from the
        // server.
        PlayingPicturesActivity.collectBet(activity, position, amount);
        Toast.makeText(activity, "Bet failed", Toast.LENGTH_SHORT).show();
    }
}
