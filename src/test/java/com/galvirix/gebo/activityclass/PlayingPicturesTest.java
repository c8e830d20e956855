/*
 * Plays the picture game against the StandInBackend. Each test signs in a new player, goes from
 * MainActivity through the GeboActivity lobby into PlayingPicturesActivity, and then taps cards
 * and chips or lets the round timer run on Robolectric's paused main looper. Table numbers are
 * minutes since the epoch (currentTimeMillis / 60000), so a test that bets first waits in
 * awaitOpenTable for a table with betting time left. The backend's failing and holding sets make
 * one API call fail or go unanswered; every test that uses them clears them in finally.
 */
package com.galvirix.gebo.activityclass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiClient;
import backend.StandInBackend;
import callbacks.BetResponseCallback;
import callbacks.BetResultCallback;
import com.galvirix.gebo.R;
import com.galvirix.gebo.responseclass.DataLastResults;
import com.galvirix.gebo.responseclass.DataMain;
import com.google.gson.Gson;
import java.time.Duration;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;
import support.AppTest;

/** The picture game, entered as a player does: MainActivity, the lobby, play. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the tests that bet run before those that settle a table
public class PlayingPicturesTest extends AppTest {
    /**
     * Path prefix of the game's API calls; adding an endpoint name after it lets failing or
     * holding pick out that one call.
     */
    static final String API = "/backend.example/api/ApiController/";
    /**
     * Counts players across the class so two players made in the same nanoTime window still get
     * different mobiles.
     */
    static int users = 0;
    String token;
    PlayingPicturesActivity a;
    ActivityController<PlayingPicturesActivity> screen;

    @Before
    public void media() {
        // Every MediaPlayer data source is given a length of 600000 ms, because Robolectric's
        // MediaPlayer shadow rejects a source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Animations end at once: the game's endless ones would move the clock on every idle.
        ValueAnimator.setDurationScale(0f);
    }

    /** Signs a new player in at the backend with that much in the wallet. */
    static String player(long funds) {
        // The mobile is 97, five digits from nanoTime and three from the counter, for example 97
        // 12345 007.
        String t = signIn(RuntimeEnvironment.getApplication(), String.format("97%05d%03d", System.nanoTime() % 100000, users++));
        // A zero or negative amount skips the transaction, so the wallet starts empty.
        if (funds > 0) StandInBackend.markPaid(StandInBackend.createTxn(t, funds));
        return t;
    }

    /** MainActivity's game entry opens the lobby, which has stored the profile. */
    static GeboActivity lobby() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.geboEntry).performClick();
        // Lets whatever the click posted run before the started intent is read.
        idle(Duration.ofMillis(200));
        GeboActivity lobby = Robolectric.buildActivity(GeboActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> lobby.getSharedPreferences("appName", Context.MODE_PRIVATE).contains("geboBalance"));
        return lobby;
    }

    /** Lobby, then play. */
    void open(long funds) {
        token = player(funds);
        GeboActivity lobby = lobby();
        lobby.findViewById(R.id.playButton).performClick();
        // The controller is kept so a test can pause, stop and destroy the screen itself.
        screen = Robolectric.buildActivity(PlayingPicturesActivity.class, shadowOf(lobby).getNextStartedActivity()).setup();
        a = screen.get();
    }

    /** Lobby, play, and the round's reply. */
    void play(long funds) {
        open(funds);
        // tableId stays empty until the round reply has been handled, so a filled id means the
        // table has been joined.
        waitFor(() -> !a.tableId.isEmpty());
    }

    /** Waits for a table that takes bets (no result out yet) with 15 s of betting left. */
    static void awaitOpenTable() throws Exception {
        String t = StandInBackend.signIn("9600000000");
        while (true) {
            long now = System.currentTimeMillis();
            // A separate account probes the current minute's table with clearBets; a success
            // status means that table still takes bets.
            DataMain probe = ApiClient.getApi().clearBets(t, String.valueOf(now / 60000)).execute().body();
            // now % 60000 < 45000 means at least 15 s of the minute remain.
            if (now % 60000 < 45000 && "success".equals(probe.getStatus())) return;
            // Otherwise it sleeps in real time until 200 ms past the next minute: at 50 s into a
            // minute that is 60000 - 50000 + 200 = 10200 ms.
            Thread.sleep(60000 - now % 60000 + 200);
        }
    }

    static void idle(Duration d) {
        shadowOf(getMainLooper()).idleFor(d);
    }

    static void assertIcon(int res, ImageView view) {
        // Compares the resource the drawable was created from, so an icon is checked by resource
        // id, not by pixels.
        assertEquals(res, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    String stake(int card) {
        TextView count = a.cardViews.get(card).findViewById(R.id.selectionCount);
        // A card's stake is its selectionCount badge, or none while the badge is hidden.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "none";
    }

    void tap(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void betsStakeTheSelectedChipOnTheCard() throws Exception {
        awaitOpenTable();
        play(100);
        a.cardViews.get(2).performClick();
        // The default chip of 10 comes off the shown balance at the tap, before the backend
        // answers.
        assertEquals("₹90", text(R.id.balanceText));
        a.cardViews.get(2).performClick();
        // A second tap on the same card adds to it, so the badge shows 20.
        assertEquals("20", stake(2));
        // Both bets must reach the backend, and the screen must agree at 80, before the stale
        // reply is replayed.
        waitFor(() -> StandInBackend.balance(token) == 80 && a.balance == 80);
        // The first bet's reply coming back last keeps the balance the taps set.
        DataMain late = new Gson().fromJson("{status:'success',gebo_balance:'90'}", DataMain.class);
        new BetResponseCallback(a, 2, 10).onResponse(null, Response.success(late));
        assertEquals("₹80", text(R.id.balanceText));
    }

    @Test
    public void betsThatCannotBePlacedAreRefusedOrHandedBack() throws Exception {
        awaitOpenTable();
        // Holding the gebo_round call keeps the table from arriving, so tableId is still empty at
        // the first tap.
        StandInBackend.holding.add(API + "gebo_round");
        try {
            open(20);
            a.cardViews.get(0).performClick(); // no table yet
            assertEquals("Betting Closed", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInBackend.holding.clear();
        }
        // Once the hold is cleared the round reply can come in and fill tableId.
        waitFor(() -> !a.tableId.isEmpty());
        // The wallet is spent elsewhere: the backend refuses the bet and the game hands it back.
        ApiClient.getApi().placeBet(token, a.tableId, "1", "x", "20").execute();
        a.cardViews.get(4).performClick();
        // The stake shows at the tap and is taken back when the backend answers Low balance,
        // leaving no badge and the balance at ₹20.
        assertEquals("10", stake(4));
        waitFor(() -> "Low balance".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("none", stake(4));
        assertEquals("₹20", text(R.id.balanceText));

        a.chipViews.get(3).performClick(); // 30 > 20
        a.cardViews.get(4).performClick();
        // This refusal, spelled with a capital B, comes before any stake shows, from the shown
        // balance alone.
        assertEquals("Low Balance", ShadowToast.getTextOfLatestToast());
        a.chipViews.get(0).performClick();
        // roundSeconds - countdownSeconds of looper time reaches the result countdown, when
        // betting closes.
        idle(Duration.ofSeconds(a.roundSeconds - a.countdownSeconds));
        a.cardViews.get(4).performClick();
        assertEquals("Betting Closed", ShadowToast.getTextOfLatestToast());
        assertEquals("none", stake(4));
    }

    @Test
    public void chipsAreSelectedByTapAndByPreviousNextClamped() {
        play(0);
        a.chipViews.get(4).performClick();
        assertEquals("100", text(R.id.chipValueText));
        assertIcon(R.drawable.bet100_bet_placed_icon, a.selectedChipIcon);
        // btnContact steps to the next chip and stops at 500; eight taps on btnConsole step back
        // past the first chip and stop at 5 instead of wrapping.
        for (int i = 0; i < 3; i++) tap(R.id.btnContact);
        assertEquals("500", text(R.id.chipValueText));
        for (int i = 0; i < 8; i++) tap(R.id.btnConsole);
        assertEquals("5", text(R.id.chipValueText));
        assertIcon(R.drawable.bet5_bet_placed_icon, a.selectedChipIcon);
        // currentBet follows the chip that is selected.
        assertEquals(5L, a.currentBet);
    }

    @Test
    public void clearBetsReturnsEveryStake() throws Exception {
        awaitOpenTable();
        play(100);
        tap(R.id.btnHistory);
        // With nothing staked, btnHistory only toasts.
        assertEquals("No bets to clear", ShadowToast.getTextOfLatestToast());
        a.cardViews.get(0).performClick();
        a.chipViews.get(2).performClick();
        // 10 on card 0 with the default chip, then chip 2, worth 20, on card 7, leave 100 - 30 =
        // 70.
        a.cardViews.get(7).performClick();
        waitFor(() -> StandInBackend.balance(token) == 70 && a.balance == 70);
        tap(R.id.btnHistory);
        // Clearing restores the shown balance and badges at once; the backend follows afterwards.
        assertEquals("₹100", text(R.id.balanceText));
        assertEquals("none", stake(7));
        waitFor(() -> StandInBackend.balance(token) == 100 && a.balance == 100);
    }

    @Test
    public void leavingTheTableReturnsToTheLobbyWithTheTimerStopped() {
        play(0);
        // betBtn10 shows closeButton and dismissArea hides it; betBtn50 then betBtn100 lead back
        // to the lobby.
        tap(R.id.betBtn10);
        assertEquals(View.VISIBLE, a.closeButton.getVisibility());
        tap(R.id.dismissArea);
        assertEquals(View.GONE, a.closeButton.getVisibility());
        tap(R.id.betBtn50);
        tap(R.id.betBtn100);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(GeboActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(a.isFinishing());
        String shown = a.countdownView.getText().toString();
        // After leaving, a full round plus 20 s of looper time must leave the countdown frozen and
        // no result request pending.
        idle(Duration.ofSeconds(a.roundSeconds + 20));
        assertEquals(shown, a.countdownView.getText().toString());
        assertFalse(a.resultPending);
    }

    @Test
    public void lossShowsTheSumOfStakesAndServerCardsCountFromOne() {
        play(0);
        // Stakes of 10 on card 3 and 20 on card 7 are set directly, so the loss is shown without
        // any real bet.
        a.betsByCard.put(3, 10L);
        a.betsByCard.put(7, 20L);
        DataMain reply = new Gson().fromJson("{status:'success',winning_card:'1',result:'loss',"
                + "win_amount:'0',gebo_balance:'70',table_no:'5'}", DataMain.class);
        new BetResultCallback(a, false).onResponse(null, Response.success(reply));
        // Server cards count from one: winning_card 1 is the first card, whose icon is chhata.
        assertIcon(R.drawable.chhata, a.resultIcon);
        assertIcon(R.drawable.chhata, a.winnerIcon);
        // The loss is the sum of the stakes, 10 + 20 = 30, not the reply's win_amount of 0;
        // balance and table number come from gebo_balance and table_no.
        assertEquals("-₹30", a.amountText.getText().toString());
        assertEquals("₹30", text(R.id.lossAmountText));
        assertEquals("₹70", text(R.id.balanceLabel));
        assertEquals("Table : 5", text(R.id.messageText));
    }

    @Test
    public void resultRevealsTheWinningCardAndTheNextRoundFollows() throws Exception {
        awaitOpenTable();
        play(100);
        // winningCard counts from one, so subtracting 1 gives the index into cardViews.
        int win = StandInBackend.winningCard(Long.parseLong(a.tableId)) - 1;
        a.cardViews.get(win).performClick();
        // 10 on the winner and 10 on the next card, wrapping from 11 to 0.
        a.cardViews.get((win + 1) % 12).performClick();
        idle(Duration.ofSeconds(a.roundSeconds));
        waitFor(() -> a.resultOverlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.popupOverlay.getVisibility());
        // The 10 on the winner shows as +₹100, and the wallet goes 100 - 20 + 100 = 180.
        assertEquals("+₹100", a.amountText.getText().toString());
        assertIcon(a.bettingCards.get(win).getIconRes(), a.resultIcon);
        assertEquals("₹180", text(R.id.balanceText));
        assertEquals(StandInBackend.balance(token), a.balance);
        assertEquals("₹20", text(R.id.totalBetText));
        // The newest scratch cell, at scratchedCount - 1, shows the winner.
        FrameLayout cell = a.scratchCells.get(a.scratchedCount - 1);
        assertIcon(a.bettingCards.get(win).getIconRes(), cell.findViewWithTag("winner"));
        assertEquals(12, a.statsGrid.getChildCount());
        // statsGrid holds one cell per card, and the winner's cell makes its fourth child visible.
        assertEquals(View.VISIBLE, ((ViewGroup) a.statsGrid.getChildAt(win)).getChildAt(3).getVisibility());
        // Cards 0 to 5 sit in leftBetRow and 6 to 11 in rightBetRow, so win % 6 finds the row,
        // whose second child shows the 10 staked.
        ViewGroup row = (ViewGroup) (win < 6 ? a.leftBetRow : a.rightBetRow).getChildAt(win % 6);
        assertEquals("10", ((TextView) row.getChildAt(1)).getText().toString());

        // Five seconds later the overlay closes and the next round arrives with no stakes carried
        // over.
        idle(Duration.ofSeconds(5));
        assertEquals(View.GONE, a.resultOverlay.getVisibility());
        waitFor(() -> !a.tableId.isEmpty());
        assertEquals("none", stake(win));
    }

    /** Marks the views' rotation and alpha, and fails if anything animates them over in 300 ms. */
    static void assertStill(View... views) {
        // Setting unusual values first means any animator still running will overwrite them within
        // 300 ms; comparing one joined string reports both values in a failure.
        for (View v : views) { v.setRotation(-1f); v.setAlpha(0.2f); }
        idle(Duration.ofMillis(300));
        for (View v : views) assertEquals("-1.0/0.2", v.getRotation() + "/" + v.getAlpha());
    }

    @Test
    public void resultAnimationsStopWhenTheRoundResetsAndWhenTheScreenCloses() {
        play(0);
        ValueAnimator.setDurationScale(1f); // the endless animations run, as on a device
        View[] looping = {a.subtitleText, a.spinnerIcon, a.glowIcon};
        // roundActive plus a tick at countdownSeconds puts the round into its result phase, and
        // revealResult with a loss starts the result animations.
        a.roundActive = true;
        a.roundTimer.onTick(a.countdownSeconds * 1000L); // result mode: the subtitle blinks
        PlayingPicturesActivity.revealResult(a, 4, "loss", 0, "1", true);
        // resetRound must stop all three looping animations.
        a.resetRound();
        assertStill(looping);
        a.roundActive = true;
        a.roundTimer.onTick(a.countdownSeconds * 1000L);
        PlayingPicturesActivity.revealResult(a, 4, "loss", 0, "2", true);
        // Destroying through the controller must stop them as well.
        screen.pause().stop().destroy();
        assertStill(looping);
    }

    @Test
    public void roundCountsDownThenAsksForTheResult() {
        play(0);
        assertEquals("Table : " + a.tableId, text(R.id.messageText));
        int shown = Integer.parseInt(a.countdownView.getText().toString());
        idle(Duration.ofSeconds(1));
        // The countdown text drops by one for each second of looper time.
        assertEquals(String.valueOf(shown - 1), a.countdownView.getText().toString());
        // One second has passed already, so this stops just short of the result phase: the panel
        // is still hidden, and one more second shows it.
        idle(Duration.ofSeconds(a.roundSeconds - 2 - a.countdownSeconds));
        assertEquals(View.GONE, a.roundPanel.getVisibility());
        idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.roundPanel.getVisibility());
        assertTrue(text(R.id.subtitleText).matches("Result in \\d+s\\.\\.\\."));
        // No result is requested during the countdown; the request goes out only when it ends.
        assertFalse(a.resultPending);
        idle(Duration.ofSeconds(a.countdownSeconds));
        waitFor(() -> a.resultOverlay.getVisibility() == View.VISIBLE);
        // With no bid the result reads No Bid Result and the win/loss popup stays hidden.
        assertEquals("No Bid Result", text(R.id.messageText));
        assertEquals(View.GONE, a.popupOverlay.getVisibility());
    }

    @Test
    public void scratchGridAndRecentIconsShowTheRecentResults() throws Exception {
        token = player(0);
        // Asking for the current minute's result makes sure the recent list has at least one
        // entry, which the newest index n - 1 below needs.
        ApiClient.getApi().getResult(token, String.valueOf(System.currentTimeMillis() / 60000)).execute();
        DataLastResults recent = ApiClient.getApi().getRecentResults().execute().body();
        int n = recent.getData().size();
        play(0);
        waitFor(() -> ("SCRATCHED : " + n).equals(text(R.id.scratchedText)));
        // The grid has 24 cells, filled in the order of the recent list.
        assertEquals("REMAINING : " + (24 - n), text(R.id.remainingText));
        for (int i = 0; i < n; i++) {
            int card = Integer.parseInt(recent.getData().get(i).getWinningCard()) - 1;
            assertIcon(a.bettingCards.get(card).getIconRes(), a.scratchCells.get(i).findViewWithTag("winner"));
            assertEquals(View.GONE, a.scratchCells.get(i).findViewWithTag("cover").getVisibility());
        }
        // The first unused cell keeps its cover, unless all 24 are used.
        if (n < 24) assertEquals(View.VISIBLE, a.scratchCells.get(n).findViewWithTag("cover").getVisibility());
        // The newest result is the last entry in the list, and decorIcon1 shows it.
        int newest = Integer.parseInt(recent.getData().get(n - 1).getWinningCard()) - 1;
        assertIcon(a.bettingCards.get(newest).getIconRes(), a.decorIcon1);
    }

    @Test
    public void scratchCellsWrapAfterTwentyFour() {
        play(0);
        // With 23 cells scratched, one reveal fills the last cell and the next starts over at the
        // first.
        a.scratchedCount = 23;
        PlayingPicturesActivity.revealResult(a, 4, "loss", 0, "1", true);
        assertEquals("REMAINING : 0", text(R.id.remainingText));
        PlayingPicturesActivity.revealResult(a, 5, "loss", 0, "2", true);
        assertEquals("SCRATCHED : 1", text(R.id.scratchedText));
        assertIcon(R.drawable.cup, a.scratchCells.get(0).findViewWithTag("winner"));
        // After wrapping, the last cell is covered again with its winner hidden, so the grid
        // starts fresh.
        assertEquals(View.INVISIBLE, a.scratchCells.get(23).findViewWithTag("winner").getVisibility());
        assertEquals(View.VISIBLE, a.scratchCells.get(23).findViewWithTag("cover").getVisibility());
    }

    @Test
    public void unansweredOrFailedResultShowsConnectionIssue() {
        play(0);
        StandInBackend.failing.add(API + "gebo_result");
        try {
            idle(Duration.ofSeconds(a.roundSeconds));
            // A failing result call shows Connection Issue, and five seconds later the next table
            // replaces it.
            waitFor(() -> "Connection Issue".equals(text(R.id.messageText)));
            idle(Duration.ofSeconds(5));
            waitFor(() -> text(R.id.messageText).startsWith("Table : "));
            StandInBackend.failing.clear();
            StandInBackend.holding.add(API + "gebo_result");
            // An unanswered result call does not fail: after roundSeconds + 14 s the table message
            // still shows, and only one second later does the screen give up with Connection
            // Issue.
            idle(Duration.ofSeconds(a.roundSeconds + 14));
            assertTrue(text(R.id.messageText).startsWith("Table : "));
            idle(Duration.ofSeconds(1));
            assertEquals("Connection Issue", text(R.id.messageText));
        } finally {
            StandInBackend.failing.clear();
            StandInBackend.holding.clear();
        }
    }
}
