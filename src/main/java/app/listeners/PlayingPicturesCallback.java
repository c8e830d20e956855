/*
 * Applies three kinds of server replies to the picture betting screen, chosen by the mode given at
 * construction. Mode 0 updates and saves the balance, and mode 1 redraws the scratch grid and
 * recent-results panel from the last winning cards. Any other mode takes table and round data,
 * works out the time left from the server clock and starts the countdown that opens betting.
 * Failures in modes 0 and 1 are dropped silently, while a round failure closes betting.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import api.ApiClient;
import compat.ResourceCompat;
import prefs.AppPreferences;

import com.galvirix.gebo.R;
import com.galvirix.gebo.activityclass.PlayingPicturesActivity;
import com.galvirix.gebo.models.BettingCard;
import com.galvirix.gebo.responseclass.DataLastResults;
import com.galvirix.gebo.responseclass.DataMain;
import com.galvirix.gebo.responseclass.LastResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

// Handles balance, last-results and table/round responses for the playing pictures screen
public final class PlayingPicturesCallback implements Callback {

    /**
     * Must match the request this callback is attached to, because each branch casts the body to a
     * different type.
     */
    public final int mode;

    public final PlayingPicturesActivity activity;

    public PlayingPicturesCallback(PlayingPicturesActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        PlayingPicturesActivity a = this.activity;
        switch (mode) {
            case 0:
            case 1:
                // Ignore failure
                break;
            default:
                // Marking the round inactive makes the bet listener refuse taps until a later
                // round reply reopens it.
                a.roundActive = false;
                Toast.makeText(a, "Server connection issue", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response response) {
        PlayingPicturesActivity a = this.activity;
        switch (mode) {
            case 0: {
                // Balance response
                if (response.raw().isSuccessful() && response.body() != null) {
                    try {
                        DataMain d = (DataMain) response.body();
                        // A non-numeric balance throws here, and the catch leaves the old balance
                        // and display untouched.
                        long balance = Long.parseLong(d.getGeboBalance());
                        a.balance = balance;
                        String balanceStr = String.valueOf(balance);
                        // The parsed value is written back as a string under "geboBalance", so
                        // preferences hold the same number the screen shows.
                        SharedPreferences sp = AppPreferences.get(a);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("geboBalance", balanceStr);
                        editor.apply();
                        a.updateBalanceDisplay();
                    } catch (Exception ignored) {}
                }
                break;
            }
            case 1: {
                // Last results: populate winning cards and scratch state
                if (response.raw().isSuccessful() && response.body() != null) {
                    DataLastResults dl = (DataLastResults) response.body();
                    if (dl.getData() != null) {
                        java.util.List<Integer> winCards = new java.util.ArrayList<>();
                        for (LastResult lr : dl.getData()) {
                            // Entries whose winning card is not an integer are skipped, which
                            // shifts later results one cell earlier in the grid.
                            try { winCards.add(Integer.parseInt(lr.getWinningCard())); }
                            catch (Exception ignored) {}
                        }
                        int newScratched = 0;
                        // The server position counts from one and the field stores the cells
                        // already scratched, so "5" gives 4; a missing or non-numeric value falls
                        // back to 0.
                        try { newScratched = Integer.parseInt(dl.getScratchPosition()) - 1; }
                        catch (Exception ignored) { newScratched = 0; }
                        a.scratchedCount = newScratched;

                        // Every cell is first returned to its covered starting state, with
                        // animations and transforms from earlier scratches cleared, so cells
                        // without a result this time keep no stale picture.
                        for (FrameLayout cell : a.scratchCells) {
                            ImageView w = cell.findViewWithTag("winner"); // scratched layer
                            ImageView c = cell.findViewWithTag("cover");  // top cover layer
                            w.clearAnimation(); c.clearAnimation();
                            w.setImageDrawable(null); w.setVisibility(View.INVISIBLE); w.setAlpha(1f);
                            w.setScaleX(1f); w.setScaleY(1f);
                            c.setVisibility(View.VISIBLE); c.setAlpha(1f);
                            c.setScaleX(1f); c.setScaleY(1f); c.setTranslationX(0f); c.setRotation(0f);
                        }
                        // At most 24 results are drawn, and scratchCells must hold at least that
                        // many cells for get(i) to succeed.
                        int count = Math.min(winCards.size(), 24);
                        for (int i = 0; i < count; i++) {
                            int wc = winCards.get(i);
                            // Card numbers are 1-based indexes into bettingCards, so values below
                            // 1 or above its size are ignored and that cell stays covered.
                            if (wc < 1 || wc > a.bettingCards.size()) continue;
                            FrameLayout cell = a.scratchCells.get(i);
                            ImageView w = cell.findViewWithTag("winner");
                            ImageView c = cell.findViewWithTag("cover");
                            w.setImageResource(a.bettingCards.get(wc - 1).getIconRes());
                            w.setVisibility(View.VISIBLE);
                            // With scratchedCount 4, cells 0–3 show their winner uncovered on the
                            // scratched background and cell 4 keeps its cover over the next
                            // winner. Cells 5 onward hide the winner.
                            if (i < a.scratchedCount) {
                                c.setVisibility(View.GONE);
                                w.setBackground(ResourceCompat.getDrawable(a, R.drawable.icon_for_sicratched));
                            } else if (i == a.scratchedCount) {
                                c.setVisibility(View.VISIBLE);
                                w.setBackground(ResourceCompat.getDrawable(a, R.drawable.icon_for_coder_s));
                            } else {
                                w.setVisibility(View.INVISIBLE); c.setVisibility(View.VISIBLE);
                            }
                            // These labels are refreshed only for cells with a valid card, and the
                            // remaining count assumes a grid of 24.
                            a.scratchedText.setText("SCRATCHED : " + a.scratchedCount);
                            a.remainingText.setText("REMAINING : " + (24 - a.scratchedCount));
                        }
                        ImageView[] panelIcons = {a.decorIcon1, a.decorIcon2, a.decorIcon3, a.decorIcon4, a.decorIcon5};

                        // The five panel icons show the newest results first. For results [3, 7,
                        // 1], icons one to three get cards 1, 7 and 3, icons four and five are
                        // cleared, and an out-of-range card leaves that icon's old image.
                        for (int i = 0; i < 5; i++) {
                            if (i < winCards.size()) {
                                int wc = winCards.get(winCards.size() - 1 - i);
                                if (wc >= 1 && wc <= a.bettingCards.size())
                                    panelIcons[i].setImageResource(a.bettingCards.get(wc - 1).getIconRes());
                            } else panelIcons[i].setImageDrawable(null);
                        }
                        break;
                    }
                }
                break;
            }
            default: {
                // Table data: sync the round time with the server and start the countdown
                if (response.raw().isSuccessful() && response.body() != null) {
                    DataMain d = (DataMain) response.body();
                    // A reply without a table number is treated like a failure and falls through
                    // to the toast below.
                    if ("success".equalsIgnoreCase(d.getStatus())
                            && d.getTableNo() != null && !d.getTableNo().isEmpty()) {
                        a.tableId = d.getTableNo();
                        try {
                            a.roundSeconds = Integer.parseInt(d.getRoundDuration());
                            a.countdownSeconds = Integer.parseInt(d.getBettingCloseAt());

                            String start = d.getRoundStartTime();
                            String server = d.getServerTime();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            Date startDate = sdf.parse(start);
                            Date serverDate = sdf.parse(server);

                            // Elapsed time comes from the server's own clock, so the device clock
                            // does not affect it. For example, start 10:00:00, server time
                            // 10:00:20 and a 60 s round leave 40 s.
                            long elapsed = (serverDate.getTime() - startDate.getTime()) / 1000L;
                            int remaining = a.roundSeconds - (int) elapsed;

                            // If the round has already ended, the round is requested again with
                            // this same mode. The method then returns without touching the timer
                            // or the active flag.
                            if (remaining <= 0) {
                                ApiClient.getApi().getRound(a.signInToken)
                                        .enqueue(new PlayingPicturesCallback(a, 2));
                                return;
                            }
                            a.roundSeconds = remaining;
                        } catch (Exception e) {
                            a.roundSeconds = 65;
                            a.countdownSeconds = 5;
                        }
                        a.messageText.setText("Table : " + a.tableId);
                        a.messageText.setVisibility(View.VISIBLE);
                        a.roundActive = true;
                        a.roundPanel.setVisibility(View.GONE);
                        // Cancelling the previous timer first keeps a single countdown running
                        // when round data arrives again.
                        if (a.roundTimer != null) a.roundTimer.cancel();
                        a.roundTimer = new ActivityCountdownTimer(
                                a, (long) a.roundSeconds * 1000, 2
                        ).start();
                        break;
                    }
                }
                a.roundActive = false;
                Toast.makeText(a, "Server connection issue", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
