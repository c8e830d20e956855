/*
 * Runs a landscape picture-betting table. The player chooses a chip value, stakes are tracked per
 * card in betsByCard, and a result is shown on a 24-cell scratch pad along with a win/loss popup
 * and per-card stats. onCreate builds the twelve-card grid, the chip row and the scratch cells
 * once and then calls resetRound, which clears per-round state and requests a new round from the
 * API. The balance, stakes, scratch progress, flags and main-thread handler are public so that
 * listener, callback and task objects given this activity can read and change them. Each result or
 * error screen posts a task five seconds later, and resetRound and onDestroy cancel pending posts
 * and looping animators.
 */
package com.galvirix.gebo.activityclass;

import tasks.HideViewTask;

import compat.ResourceCompat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import text.AmountFormatter;
import com.galvirix.appm.appm.adapterclass.ChipClickListener;
import com.galvirix.gebo.R;
import com.galvirix.gebo.models.BettingCard;
import com.galvirix.gebo.views.CountdownView;
import com.galvirix.gebo.views.ParticleView;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import text.TextFormatter;

import callbacks.BetResultCallback;

import api.ApiClient;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.listeners.BetClickListener;
import app.listeners.DismissClickListener;
import app.listeners.PlayingPicturesCallback;
import app.listeners.PlayingPicturesClickListener;
import app.listeners.PlayingPicturesTask;
import app.listeners.VolumeRestoreListener;

public class PlayingPicturesActivity extends BaseActivity {

    public ImageView decorIcon1;
    public ImageView decorIcon2;
    public ImageView decorIcon3;
    public ImageView decorIcon4;
    public ImageView decorIcon5;

    /**
     * Popup views used only by showWinLossPopup; resetRound hides the overlay, and the overlay and
     * close button get their own click listeners in onCreate.
     */
    public RelativeLayout popupOverlay;
    public ImageView winnerIcon;
    public GifImageView confettiGif;
    public TextView amountText;
    public RelativeLayout closeButton;

    public int roundSeconds = 65;
    public int countdownSeconds = 5;

    public TextView chipValueText;
    /**
     * Starts as an empty string, but onCreate replaces it with the stored sign-in token, which is
     * null when none is saved; it is sent with getRound and getResult.
     */
    public String signInToken = "";
    public LinearLayout chipsPanel;
    public CountdownView countdownView;


    /**
     * Parallel arrays indexed by chip position 0 to 6, so all three must keep the same length and
     * order; for example, index 4 gives a stake of 100L, the label "100" and the matching
     * placed-bet icon.
     */
    public static final long[] BET_AMOUNTS = {5L, 10L, 20L, 30L, 100L, 200L, 500L};
    public static final String[] BET_LABELS = {"5", "10", "20", "30", "100", "200", "500"};
    public static final int[] BET_ICONS = {
            R.drawable.bet5_bet_placed_icon,
            R.drawable.bet10_bet_placed_icon,
            R.drawable.bet20_bet_placed_icon,
            R.drawable.bet30_bet_placed_icon,
            R.drawable.bet100_bet_placed_icon,
            R.drawable.bet200_bet_placed_icon,
            R.drawable.bet500_bet_placed_icon
    };

    /**
     * Created in onCreate and released and nulled in onDestroy, which is why every use checks for
     * null first.
     */
    public MediaPlayer winSoundPlayer;
    public MediaPlayer loseSoundPlayer;
    public MediaPlayer bgMusicPlayer;

    public ImageView selectedChipIcon;
    public TextView balanceText;
    public TextView userNameText;

    public RelativeLayout roundPanel;
    public TextView subtitleText;
    public GridLayout cardGrid;
    public LinearLayout chipRow;
    public ParticleView particleView;

    // Left / Right card panels
    public CardView leftCard;
    public CardView rightCard;

    // Scratch pad overlay
    public RelativeLayout resultOverlay;
    public GridLayout scratchGrid;
    public GridLayout statsGrid;
    public TextView scratchedText;
    public TextView remainingText;
    public TextView statusText;

    public TextView playerNameText;
    public TextView balanceLabel;
    public TextView winAmountText;
    public TextView lossAmountText;
    public TextView totalBetText;
    public LinearLayout leftBetRow;
    public LinearLayout rightBetRow;

    public ImageView resultIcon;
    public ImageView glowIcon;
    public ImageView spinnerIcon;

    public TextView countdownText;
    public TextView messageText;

    // State
    public final ArrayList<BettingCard> bettingCards = new ArrayList<>();
    /**
     * Maps a card index to the total amount staked on it, and a missing key means no stake;
     * fetchRound decides "no bets" from whether this map is empty.
     */
    public final HashMap<Integer, Long> betsByCard = new HashMap<>();
    public final ArrayList<View> cardViews = new ArrayList<>();
    public final ArrayList<View> chipViews = new ArrayList<>();
    // Endless result animations (subtitle blink, spinner, glow), cancelled when the round resets
    public final ArrayList<Animator> loopingAnimators = new ArrayList<>();
    /**
     * Parsed from the "geboBalance" preference in onCreate, changed by collectBet, and rendered
     * through updateBalanceDisplay.
     */
    public long balance = 0L;
    /**
     * currentBet starts at 10 and selectedIndex at 1, which matches the selectChip(1) call at the
     * end of onCreate.
     */
    public long currentBet = 10L;
    public int selectedIndex = 1;

    public CountDownTimer roundTimer;
    /**
     * resetRound clears all three flags; fetchInProgress is the only one read here, to stop
     * fetchRound from sending a second result request.
     */
    public boolean roundActive = false;
    public boolean fetchInProgress = false;
    public boolean resultPending = false;
    /**
     * Cleared to an empty string on each reset and sent as the table argument of getResult.
     */
    public String tableId = "";

    /**
     * Round totals written by revealResult and zeroed by resetRound; when no bets were placed they
     * stay at zero.
     */
    public long winPayout = 0;
    public long lossAmount = 0;
    public long totalBetAmount = 0;

    // 24 scratch cells
    public final ArrayList<FrameLayout> scratchCells = new ArrayList<>();
    /**
     * Number of cells already revealed, which is also the index of the next cell to use;
     * revealResult wraps it back to 0 after all 24 are used.
     */
    public int scratchedCount = 0;
    private static final int TOTAL_CELLS = 24;

    /**
     * All delayed work is posted to this main-thread handler, so a single
     * removeCallbacksAndMessages(null) cancels every pending post.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Makes chip index the active stake by updating the label, the amount, the index and the
     * preview icon; index must be 0 to 6 because it indexes the BET_ arrays directly.
     */
    public final void selectChip(int index) {
        chipValueText.setText(BET_LABELS[index]);
        selectedIndex = index;
        currentBet = BET_AMOUNTS[index];
        selectedChipIcon.setImageResource(BET_ICONS[index]);
        // Animate chip size
        for (int i = 0; i < chipViews.size(); i++) {
            View v = chipViews.get(i);
            v.animate().scaleX(i == index ? 1.2f : 1.0f).scaleY(i == index ? 1.2f : 1.0f).setDuration(150).start();
            v.setAlpha(i == index ? 1.0f : 0.6f);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Fullscreen, sticky immersive mode hides the status and navigation bars; the bars come
        // back on a swipe and hide again on their own.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // Locks the screen to landscape before the layout is inflated.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_playing_pictures);

        decorIcon1 = findViewById(R.id.decorIcon1);
        decorIcon2 = findViewById(R.id.decorIcon2);
        decorIcon3 = findViewById(R.id.decorIcon3);
        decorIcon4 = findViewById(R.id.decorIcon4);
        decorIcon5 = findViewById(R.id.decorIcon5);

        popupOverlay = findViewById(R.id.popupOverlay);
        winnerIcon = findViewById(R.id.winnerIcon);
        confettiGif = findViewById(R.id.confettiGif);
        amountText = findViewById(R.id.amountText);
        // Each PlayingPicturesClickListener gets this activity and an integer code, and the code
        // selects the action inside that listener.
        popupOverlay.setOnClickListener(new PlayingPicturesClickListener(this, 1));

        closeButton = findViewById(R.id.closeButton);
        findViewById(R.id.betBtn10).setOnClickListener(new PlayingPicturesClickListener(this, 2));
        findViewById(R.id.betBtn25).setOnClickListener(new PlayingPicturesClickListener(this, 3));
        findViewById(R.id.betBtn50).setOnClickListener(new PlayingPicturesClickListener(this, 4));
        findViewById(R.id.betBtn100).setOnClickListener(new PlayingPicturesClickListener(this, 5));
        closeButton.setOnClickListener(new PlayingPicturesClickListener(this, 6));

        findViewById(R.id.dismissArea).setOnClickListener(new DismissClickListener(2));

        chipValueText = findViewById(R.id.chipValueText);
        // The second argument makes the token null when no "SignInToken" is stored, overwriting
        // the empty-string initializer.
        signInToken = getSharedPreferences("appName", Context.MODE_PRIVATE).getString("SignInToken", null);
        chipsPanel = findViewById(R.id.chipsPanel);
        countdownView = findViewById(R.id.countdownView);
        selectedChipIcon = findViewById(R.id.selectedChipIcon);
        balanceText = findViewById(R.id.balanceText);
        userNameText = findViewById(R.id.userNameText);
        roundPanel = findViewById(R.id.roundPanel);
        subtitleText = findViewById(R.id.subtitleText);
        cardGrid = findViewById(R.id.cardGrid);
        chipRow = findViewById(R.id.chipRow);
        particleView = findViewById(R.id.particleView);
        leftCard = findViewById(R.id.leftCard);
        rightCard = findViewById(R.id.rightCard);
        resultOverlay = findViewById(R.id.resultOverlay);
        scratchGrid = findViewById(R.id.scratchGrid);
        statsGrid = findViewById(R.id.statsGrid);
        scratchedText = findViewById(R.id.scratchedText);
        remainingText = findViewById(R.id.remainingText);
        statusText = findViewById(R.id.statusText);
        playerNameText = findViewById(R.id.playerNameText);
        balanceLabel = findViewById(R.id.balanceLabel);
        winAmountText = findViewById(R.id.winAmountText);
        lossAmountText = findViewById(R.id.lossAmountText);
        totalBetText = findViewById(R.id.totalBetText);
        leftBetRow = findViewById(R.id.leftBetRow);
        rightBetRow = findViewById(R.id.rightBetRow);
        resultIcon = findViewById(R.id.resultIcon);
        glowIcon = findViewById(R.id.glowIcon);
        spinnerIcon = findViewById(R.id.spinnerIcon);
        countdownText = findViewById(R.id.countdownText);
        messageText = findViewById(R.id.messageText);

        findViewById(R.id.btnConsole).setOnClickListener(new PlayingPicturesClickListener(this, 7));
        findViewById(R.id.btnContact).setOnClickListener(new PlayingPicturesClickListener(this, 8));
        findViewById(R.id.btnHistory).setOnClickListener(new PlayingPicturesClickListener(this, 0));

        // Load user data from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("appName", MODE_PRIVATE);
        String userName = prefs.getString("userName", null);
        String userBalance = prefs.getString("geboBalance", null);

        if (userName == null || userName.isEmpty()) {
            userName = "Demo";
        }

        if (userBalance == null || userBalance.isEmpty()) {
            userBalance = "0";
        }

        userNameText.setText(userName);
        playerNameText.setText(userName);

        // A non-numeric stored balance, such as "12.5" or "abc", makes parseLong throw, and the
        // balance becomes 0.
        try {
            balance = Long.parseLong(userBalance);
        } catch (Exception e) {
            balance = 0;
        }

        // Initialize 12 cards
        String[] cardNames = new String[]{
                "छाता",
                "गेंद",
                "सूरज",
                "दीया",
                "गाय",
                "कप",
                "पतंग",
                "लट्टू",
                "फूल",
                "तितली",
                "पक्षी",
                "खरगोश"
        };

        int[] cardIcons = new int[]{
                R.drawable.chhata,
                R.drawable.gend,
                R.drawable.suraj,
                R.drawable.diya,
                R.drawable.gaay,
                R.drawable.cup,
                R.drawable.patang,
                R.drawable.lattu,
                R.drawable.phool,
                R.drawable.titali,
                R.drawable.pakshi,
                R.drawable.khargosh
        };

        // Pairs names and icons by position, so both arrays need at least 12 entries; card ids run
        // from 1 to 12 while list indices run from 0 to 11.
        for (int i = 0; i < 12; i++) {
            bettingCards.add(new BettingCard(i + 1, cardNames[i], cardIcons[i]));
        }

        // Start background music immediately
        bgMusicPlayer = MediaPlayer.create(this, R.raw.start_table_background_voice);
        bgMusicPlayer.setLooping(true);
        bgMusicPlayer.setVolume(1.0f, 1.0f);
        bgMusicPlayer.start();

        // Win and lose sound players
        winSoundPlayer  = MediaPlayer.create(this, R.raw.winning_voice);
        loseSoundPlayer = MediaPlayer.create(this, R.raw.losing_voice);

        // Setup 12-grid card layout
        cardGrid.removeAllViews();
        cardViews.clear();
        int cols = 6;
        int rows = (int) Math.ceil(bettingCards.size() / (double) cols);
        cardGrid.setColumnCount(cols);
        cardGrid.setRowCount(rows);

        for (int i = 0; i < bettingCards.size(); i++) {
            View card = getLayoutInflater().inflate(R.layout.item_betting_number, cardGrid, false);
            ImageView img = card.findViewById(R.id.numberImage);
            img.setImageResource(bettingCards.get(i).getIconRes());
            TextView name = card.findViewById(R.id.numberText);
            name.setText(bettingCards.get(i).getName());
            // Stake markers start hidden, and refreshCardBet shows them once a card holds a stake.
            card.findViewById(R.id.selectionCount).setVisibility(View.GONE);
            card.findViewById(R.id.selectionCheck).setVisibility(View.GONE);

            // A zero width and height with weight 1 lets GridLayout share the space equally; card
            // 7, for example, goes to column 7 % 6 = 1 and row 7 / 6 = 1.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = 0; lp.height = 0;
            lp.columnSpec = GridLayout.spec(i % cols, 1, 1f);
            lp.rowSpec = GridLayout.spec(i / cols, 1, 1f);
            lp.setMargins(6, 6, 6, 6);
            card.setLayoutParams(lp);
            // The listener receives the card index and its view, which matches the key
            // refreshCardBet and collectBet use in betsByCard.
            card.setOnClickListener(new BetClickListener(this, i, card));
            cardViews.add(card);
            cardGrid.addView(card);
        }

        // Setup chips
        chipRow.removeAllViews();
        chipViews.clear();
        for (int i = 0; i < BET_LABELS.length; i++) {
            View chip = getLayoutInflater().inflate(R.layout.item_chip, chipRow, false);
            ImageView chipImg = chip.findViewById(R.id.chipIcon);
            chipImg.setImageResource(BET_ICONS[i]);
            TextView chipText = chip.findViewById(R.id.chipText);
            chipText.setText(BET_LABELS[i]);
            chip.setOnClickListener(new ChipClickListener(i, 1, this));
            chipViews.add(chip);
            chipRow.addView(chip);
        }
        // Selecting index 1 marks the 10 chip and scales the row; it must run after the chip views
        // are added, or the scale loop finds no chips.
        selectChip(1);

        // Init scratch grid — 3 cols x 8 rows
        scratchGrid.removeAllViews();
        scratchCells.clear();
        int scratchCols = 3;
        int scratchRows = 8;
        scratchGrid.setColumnCount(scratchCols);
        scratchGrid.setRowCount(scratchRows);
        for (int i = 0; i < TOTAL_CELLS; i++) {
            FrameLayout cell = new FrameLayout(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = 0; lp.height = 0;
            lp.columnSpec = GridLayout.spec(i % scratchCols, 1, 1f);
            lp.rowSpec = GridLayout.spec(i / scratchCols, 1, 1f);
            lp.setMargins(5, 5, 5, 5);
            cell.setLayoutParams(lp);

            // Added first, so FrameLayout draws it under the cover; it stays invisible until
            // revealResult puts the winning icon into it.
            ImageView cellWinnerTarget = new ImageView(this);
            cellWinnerTarget.setTag("winner");
            cellWinnerTarget.setVisibility(View.INVISIBLE);
            cellWinnerTarget.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cellWinnerTarget.setPadding(8, 8, 8, 8);
            cellWinnerTarget.setBackground(ResourceCompat.getDrawable(this, R.drawable.scratch_active_bg));
            cell.addView(cellWinnerTarget, new FrameLayout.LayoutParams(-1, -1));

            // The cover fills the cell on top of the winner image, and revealResult animates it
            // away to reveal the icon.
            ImageView cellCover = new ImageView(this);
            cellCover.setTag("cover");
            cellCover.setImageDrawable(null);
            cellCover.setBackground(ResourceCompat.getDrawable(this, R.drawable.scratch_cover_bg));
            cellCover.setScaleType(ImageView.ScaleType.FIT_XY);
            cell.addView(cellCover, new FrameLayout.LayoutParams(-1, -1));
            scratchCells.add(cell);
            scratchGrid.addView(cell);
        }

        // Shows the parsed balance, and resetRound then sets up the first round and requests it
        // from the API.
        updateBalanceDisplay();
        resetRound();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the timer and every pending handler post so that no delayed task runs against
        // the destroyed activity.
        if (roundTimer != null) roundTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        for (Animator loop : loopingAnimators) loop.cancel();
        loopingAnimators.clear();
        // The background player is stopped before release; each player is then nulled so later
        // null checks skip it.
        if (bgMusicPlayer != null) { bgMusicPlayer.stop(); bgMusicPlayer.release(); bgMusicPlayer = null; }
        if (winSoundPlayer != null) { winSoundPlayer.release(); winSoundPlayer = null; }
        if (loseSoundPlayer != null) { loseSoundPlayer.release(); loseSoundPlayer = null; }
    }

    /**
     * Writes the balance with a rupee prefix, for example 1500 as "₹" followed by
     * AmountFormatter's text; balanceLabel is optional and is skipped when null.
     */
    public final void updateBalanceDisplay() {
        String formatted = "₹" + AmountFormatter.format(balance);
        balanceText.setText(formatted);
        if (balanceLabel != null) balanceLabel.setText(formatted);
    }

    /**
     * Redraws one card's stake marker from betsByCard, and index must be a valid cardViews
     * position.
     */
    public final void refreshCardBet(int index) {
        View card = cardViews.get(index);
        FrameLayout overlay = card.findViewById(R.id.selectionOverlay);
        TextView countText = card.findViewById(R.id.selectionCount);
        ImageView checkIcon = card.findViewById(R.id.selectionCheck);
        // A card without an entry counts as 0, which takes the else branch and restores the plain
        // card background.
        long val = betsByCard.containsKey(index) ? betsByCard.get(index) : 0;
        if (val > 0) {
            overlay.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(val));
            checkIcon.setVisibility(View.VISIBLE);
            card.setBackground(ResourceCompat.getDrawable(this, R.drawable.number_card_selected_bg));
            // The overlay scale is reset to 0 and popped back to 1 with overshoot, so each stake
            // change replays the pop.
            overlay.setScaleX(0f); overlay.setScaleY(0f);
            overlay.animate().scaleX(1f).scaleY(1f).setDuration(180).setInterpolator(new OvershootInterpolator()).start();
        } else {
            overlay.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.INVISIBLE);
            card.setBackground(ResourceCompat.getDrawable(this, R.drawable.number_card_bg));
        }
    }


    /**
     * Returns betAmount to the balance and lowers the card's stake; with 30 staked and a betAmount
     * of 10, 20 remains, while with exactly 10 staked the entry is removed. A card with no entry
     * gives a negative remainder and is simply removed.
     */
    public static void collectBet(PlayingPicturesActivity activity, int cardIndex, long betAmount) {
        activity.balance += betAmount;
        long placed = activity.betsByCard.containsKey(cardIndex) ? activity.betsByCard.get(cardIndex) : 0;
        placed -= betAmount;
        if (placed <= 0) activity.betsByCard.remove(cardIndex);
        else activity.betsByCard.put(cardIndex, placed);
        activity.updateBalanceDisplay();
        activity.refreshCardBet(cardIndex);
    }

    /**
     * Hides the betting grid, chips and side panels and shows only the result overlay; resetRound
     * reverses these visibilities.
     */
    public final void showScratchView() {
        roundPanel.setVisibility(View.GONE);
        // Hide all side panels for full-screen scratch
        cardGrid.setVisibility(View.GONE);
        chipsPanel.setVisibility(View.GONE);
        leftCard.setVisibility(View.GONE);
        rightCard.setVisibility(View.GONE);
        particleView.setVisibility(View.GONE);
        resultOverlay.setVisibility(View.VISIBLE);
    }

    // Shows the round result: scratch animation, popup and stats panels
    public static void revealResult(PlayingPicturesActivity activity, int winningCardIndex, String message, long payout, String resolvedTableId, boolean noBets) {
        if (activity.roundTimer != null) {
            activity.roundTimer.cancel();
        }

        boolean win = message.equalsIgnoreCase("win");
        // The total stake is summed before betsByCard is cleared at the end of this method; with
        // stakes of 20 and 30 it is 50, and on a loss the whole 50 is the loss.
        long totalBetVal = 0;
        for (long val : activity.betsByCard.values()) totalBetVal += val;

        long lossVal = win ? 0L : totalBetVal;

        if (!noBets) {
            activity.totalBetAmount = totalBetVal;
            activity.winPayout = payout;
            activity.lossAmount = lossVal;
        } else {
            activity.totalBetAmount = 0L;
            activity.winPayout = 0L;
            activity.lossAmount = 0L;
        }

        activity.showScratchView();

        activity.resultIcon.setImageResource(activity.bettingCards.get(winningCardIndex).getIconRes());
        // A linear (null interpolator) endless rotation and an endless glow pulse, both kept in
        // loopingAnimators so that resetRound and onDestroy can stop them.
        ObjectAnimator spinner = ObjectAnimator.ofFloat(activity.spinnerIcon, "rotation", 0f, 360f);
        spinner.setDuration(6000L);spinner.setRepeatCount(ObjectAnimator.INFINITE);spinner.setInterpolator(null);spinner.start();
        ObjectAnimator glow = ObjectAnimator.ofFloat(activity.glowIcon, "alpha", 0.4f, 1f, 0.4f);
        glow.setRepeatCount(ObjectAnimator.INFINITE);glow.setDuration(1200L);glow.start();
        activity.loopingAnimators.add(spinner);activity.loopingAnimators.add(glow);
        // One-shot pop of the result icon from 0 to 1.2 and settling at 1.
        ObjectAnimator pulseScaleX = ObjectAnimator.ofFloat(activity.resultIcon, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator pulseScaleY = ObjectAnimator.ofFloat(activity.resultIcon, "scaleY", 0f, 1.2f, 1f);
        pulseScaleX.setDuration(900L);pulseScaleY.setDuration(900L);
        pulseScaleX.setInterpolator(new OvershootInterpolator(1.4f));
        pulseScaleY.setInterpolator(new OvershootInterpolator(1.4f));
        AnimatorSet set = new AnimatorSet();set.playTogether(pulseScaleX, pulseScaleY);set.start();

        // After all 24 cells are used, every cell is restored to a covered, empty state and
        // counting restarts at 0, so the 25th result goes into cell 0.
        if (activity.scratchedCount >= TOTAL_CELLS) {
            activity.scratchedCount = 0;
            for (FrameLayout cell : activity.scratchCells) {
                ImageView cellWinnerTarget = cell.findViewWithTag("winner");
                ImageView cellCover   = cell.findViewWithTag("cover");
                
                cellWinnerTarget.clearAnimation();
                cellCover.clearAnimation();

                // Reset winner target
                cellWinnerTarget.setImageDrawable(null);
                cellWinnerTarget.setVisibility(View.INVISIBLE);
                cellWinnerTarget.setAlpha(1f);
                cellWinnerTarget.setScaleX(1f);
                cellWinnerTarget.setScaleY(1f);

                // Reset cover
                cellCover.setVisibility(View.VISIBLE);
                cellCover.setAlpha(1f);
                cellCover.setScaleX(1f);
                cellCover.setScaleY(1f);
                cellCover.setTranslationX(0f);
                cellCover.setRotation(0f);
                cellCover.setBackground(ResourceCompat.getDrawable(activity, R.drawable.scratch_cover_bg));
            }
        }

        // The previous round's cell is switched to the revealed background and dimmed to 0.75;
        // this is skipped right after a wrap because the count is 0.
        if (activity.scratchedCount > 0) {
            FrameLayout prevCell = activity.scratchCells.get(activity.scratchedCount - 1);
            ImageView prevWinnerTarget = prevCell.findViewWithTag("winner");
            prevWinnerTarget.setBackground(ResourceCompat.getDrawable(activity, R.drawable.scratch_revealed_bg));
            prevWinnerTarget.setAlpha(0.75f);
        }

        // The cell at scratchedCount receives this result, and clearing its animations first stops
        // any leftovers from a reused cell.
        FrameLayout cell = activity.scratchCells.get(activity.scratchedCount);
        ImageView cellWinnerTarget = cell.findViewWithTag("winner");
        ImageView cellCover   = cell.findViewWithTag("cover");
        
        cellWinnerTarget.clearAnimation();
        cellCover.clearAnimation();

        // 1. Prepare winner target: set icon, style, and initially transparent/scaled
        cellWinnerTarget.setImageResource(activity.bettingCards.get(winningCardIndex).getIconRes());
        cellWinnerTarget.setBackground(ResourceCompat.getDrawable(activity, R.drawable.scratch_active_bg));
        cellWinnerTarget.setVisibility(View.VISIBLE);
        // The icon starts transparent at 0.85 scale so the scratch animation can fade and pop it
        // in while the cover leaves.
        cellWinnerTarget.setAlpha(0f);
        cellWinnerTarget.setScaleX(0.85f);
        cellWinnerTarget.setScaleY(0.85f);

        // 2. Prepare cover: reset opacity and size, set scratch background pattern
        cellCover.setVisibility(View.VISIBLE);
        cellCover.setAlpha(1f);
        cellCover.setScaleX(1f);
        cellCover.setScaleY(1f);
        cellCover.setTranslationX(0f);
        cellCover.setRotation(0f);
        cellCover.setBackground(ResourceCompat.getDrawable(activity, R.drawable.scratch_cover_bg));

        // 3. Scratch animation: cover shakes, shrinks and fades out over 850ms
        ObjectAnimator transX = ObjectAnimator.ofFloat(cellCover, "translationX", 0f, 18f, -18f, 14f, -10f, 0f);
        ObjectAnimator rotateZ = ObjectAnimator.ofFloat(cellCover, "rotation", 0f, 2f, -2f, 2f, -1f, 0f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(cellCover, "alpha", 1f, 0.75f, 0.45f, 0f);
        ObjectAnimator scaleFade1 = ObjectAnimator.ofFloat(cellCover, "scaleX", 1f, 0.92f, 0.75f);
        ObjectAnimator scaleFade2 = ObjectAnimator.ofFloat(cellCover, "scaleY", 1f, 0.92f, 0.75f);

        // Synchronized cross-fade and scale pop for the winning icon
        ObjectAnimator iconFadeIn = ObjectAnimator.ofFloat(cellWinnerTarget, "alpha", 0f, 1f);
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(cellWinnerTarget, "scaleX", 0.85f, 1.12f, 1.0f);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(cellWinnerTarget, "scaleY", 0.85f, 1.12f, 1.0f);

        // All eight property animations share one 850 ms duration and one overshoot interpolator,
        // so the cover shake and the icon reveal finish together.
        AnimatorSet scratchSet = new AnimatorSet();
        scratchSet.playTogether(transX, rotateZ, alpha1, scaleFade1, scaleFade2, iconFadeIn, iconScaleX, iconScaleY);
        scratchSet.setDuration(850L);
        scratchSet.setInterpolator(new OvershootInterpolator(1.2f));
        scratchSet.start();

        // Hide the scratch cover completely after animation
        activity.handler.postDelayed(new HideViewTask(cellCover, 26), 900);

        // The count advances only after the cell is set up, so the texts show the new totals;
        // after the first result, for example, they read 1 scratched and 23 remaining.
        activity.scratchedCount++;
        activity.scratchedText.setText("SCRATCHED : " + activity.scratchedCount);
        activity.remainingText.setText("REMAINING : " + (TOTAL_CELLS - activity.scratchedCount));

        // Requests the recent results list again; the callback code 1 selects how
        // PlayingPicturesCallback handles the response.
        ApiClient.getApi().getRecentResults().enqueue(new PlayingPicturesCallback(activity, 1));

        // The popup shows the payout on a win and the summed stake on a loss; no popup is shown
        // when no bets were placed.
        if (!noBets) {
            if (win) activity.showWinLossPopup(true, payout, winningCardIndex);
            else activity.showWinLossPopup(false, lossVal, winningCardIndex);
        }

        activity.messageText.setText(noBets ? "No Bid Result" : TextFormatter.concat("Table : ", resolvedTableId));
        activity.messageText.setVisibility(View.VISIBLE);
        activity.winAmountText.setText("₹" + AmountFormatter.format(noBets ? 0 : activity.winPayout));
        activity.lossAmountText.setText("₹" + AmountFormatter.format(noBets ? 0 : activity.lossAmount));
        activity.totalBetText.setText("₹" + AmountFormatter.format(noBets ? 0 : activity.totalBetAmount));

        // The player name is read again from preferences with the same "Demo" fallback used in
        // onCreate.
        SharedPreferences pref = activity.getSharedPreferences("appName", Context.MODE_PRIVATE);
        String userName = pref.getString("userName", null);
        if (userName == null || userName.isEmpty()) userName = "Demo";
        activity.playerNameText.setText(userName);
        activity.balanceLabel.setText("₹" + AmountFormatter.format(activity.balance));

        // A 6 by 2 stats grid holds one tile per card, using the same index arithmetic as the
        // betting grid.
        activity.statsGrid.removeAllViews();
        activity.statsGrid.setColumnCount(6);
        activity.statsGrid.setRowCount(2);

        for (int i = 0; i < activity.bettingCards.size(); i++) {
            // A card counts as bet on only when its entry exists and is positive.
            boolean hasBet = activity.betsByCard.containsKey(i) && activity.betsByCard.get(i) > 0;
            boolean isWinCard = (i == winningCardIndex);

            RelativeLayout statCard = new RelativeLayout(activity);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = 0; lp.height = 0;
            lp.columnSpec = GridLayout.spec(i % 6, 1, 1f);
            lp.rowSpec = GridLayout.spec(i / 6, 1, 1f);
            lp.setMargins(3, 3, 3, 3);
            statCard.setLayoutParams(lp);

            // The winning card's tile gets the active background first, so a winning card that was
            // also bet on still shows as the winner.
            if (isWinCard) {
                statCard.setBackground(ResourceCompat.getDrawable(activity, R.drawable.scratch_active_bg));
            } else if (hasBet) {
                statCard.setBackground(ResourceCompat.getDrawable(activity, R.drawable.scratch_waiting_bg));
            } else {
                statCard.setBackground(ResourceCompat.getDrawable(activity, R.drawable.stat_card_bg));
            }

            ImageView statImg = new ImageView(activity);
            statImg.setImageResource(activity.bettingCards.get(i).getIconRes());
            statImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            statImg.setPadding(4, 4, 4, 4);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(-1, -1);
            imgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            statImg.setLayoutParams(imgLp);
            statCard.addView(statImg);

            // Cards without a stake show a formatted 0 in both the bottom strip and the corner
            // badge.
            long betAmt = activity.betsByCard.containsKey(i) ? activity.betsByCard.get(i) : 0;

            TextView statNum = new TextView(activity);
            statNum.setText("●" + AmountFormatter.format(betAmt));
            statNum.setTextColor(Color.WHITE);
            statNum.setTextSize(8);
            statNum.setBackgroundColor(Color.parseColor("#AA000000"));
            RelativeLayout.LayoutParams numLp = new RelativeLayout.LayoutParams(-1, -2);
            numLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            statNum.setLayoutParams(numLp);
            statNum.setGravity(Gravity.CENTER);
            statCard.addView(statNum);

            TextView betBadge = new TextView(activity);
            betBadge.setText(AmountFormatter.format(betAmt));
            betBadge.setTextColor(Color.BLACK);
            betBadge.setTextSize(7);
            betBadge.setTypeface(null, Typeface.BOLD);
            betBadge.setBackground(ResourceCompat.getDrawable(activity, R.drawable.scratch_badge_bg));
            // The badge is 18 density-independent pixels square; at a density of 2.0, for example,
            // it is 36 pixels.
            int badgeSize = (int)(activity.getResources().getDisplayMetrics().density * 18);
            RelativeLayout.LayoutParams badgeLp = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
            badgeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            badgeLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            badgeLp.setMargins(2, 2, 0, 0);
            betBadge.setLayoutParams(badgeLp);
            betBadge.setGravity(Gravity.CENTER);
            statCard.addView(betBadge);

            TextView tickText = new TextView(activity);
            tickText.setText("✓");
            tickText.setTextColor(Color.parseColor("#44EE88"));
            tickText.setTextSize(10);
            RelativeLayout.LayoutParams checkLp = new RelativeLayout.LayoutParams(-2, -2);
            checkLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            checkLp.addRule(RelativeLayout.ALIGN_PARENT_END);
            tickText.setLayoutParams(checkLp);
            statCard.addView(tickText);
            // The tick appears only on tiles whose card held a positive stake.
            tickText.setVisibility(hasBet ? View.VISIBLE : View.GONE);

            activity.statsGrid.addView(statCard);
        }


        // The first six cards go to the left row and the rest to the right, each with its icon and
        // stake; zero stakes show "0" in a muted colour.
        activity.leftBetRow.removeAllViews();
        activity.rightBetRow.removeAllViews();
        for (int i = 0; i < activity.bettingCards.size(); i++) {
            LinearLayout target = i < 6 ? activity.leftBetRow : activity.rightBetRow;
            long ba = activity.betsByCard.containsKey(i) ? activity.betsByCard.get(i) : 0;

            LinearLayout rowItem = new LinearLayout(activity);
            rowItem.setOrientation(LinearLayout.VERTICAL);
            rowItem.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(0, -1, 1f);
            rlp.setMargins(4, 2, 4, 2);
            rowItem.setLayoutParams(rlp);

            ImageView rImg = new ImageView(activity);
            rImg.setImageResource(activity.bettingCards.get(i).getIconRes());
            rImg.setLayoutParams(new LinearLayout.LayoutParams(42, 42));
            rImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView rAmt = new TextView(activity);
            rAmt.setText(ba > 0 ? AmountFormatter.format(ba) : "0");
            rAmt.setTextColor(ba > 0 ? Color.WHITE : Color.parseColor("#556688"));
            rAmt.setTextSize(12);
            rAmt.setGravity(Gravity.CENTER);
            rAmt.setTypeface(null, Typeface.BOLD);

            rowItem.addView(rImg);
            rowItem.addView(rAmt);
            target.addView(rowItem);
        }

        // The status text is made fully opaque here, and resetRound sets it back to 0 alpha.
        if (noBets) {
            activity.statusText.setText("NO BET PLACED");
            activity.statusText.setTextColor(Color.GRAY);
        } else {
            if (win) {
                activity.statusText.setText("YOU WIN +" + AmountFormatter.format(payout));
                activity.statusText.setTextColor(Color.parseColor("#FFD700"));
            } else {
                activity.statusText.setText("YOU LOSS");
                activity.statusText.setTextColor(Color.RED);
            }
        }
        activity.statusText.setAlpha(1f);

        activity.countdownText.setVisibility(View.VISIBLE);
        activity.countdownText.setText("Next round in 5s...");
        // Stakes are cleared only after every panel above has read them.
        activity.betsByCard.clear();
        // After five seconds a PlayingPicturesTask runs with code 0; resetRound or onDestroy
        // removes it if either runs first.
        activity.handler.postDelayed(new PlayingPicturesTask(activity, 0), 5000);
    }

    /**
     * Sends at most one result request until resetRound clears fetchInProgress, so repeated calls
     * in the same round return early.
     */
    public static void fetchRound(PlayingPicturesActivity activity) {
        if (activity.fetchInProgress) return;
        activity.fetchInProgress = true;
        // Whether any bets exist is captured now, when the request is sent, and passed to the
        // callback.
        boolean noBets = activity.betsByCard.isEmpty();
        ApiClient.getApi().getResult(activity.signInToken, activity.tableId).enqueue(new BetResultCallback(activity, noBets));
    }

    /**
     * Shows the result overlay with a connection message and no icon, drops the round's stakes,
     * and schedules the same next-round task after five seconds as revealResult does.
     */
    public static void showConnectionError(PlayingPicturesActivity activity) {
        if (activity.roundTimer != null) activity.roundTimer.cancel();
        activity.showScratchView();
        activity.resultIcon.setImageDrawable(null);
        activity.messageText.setText("Connection Issue");
        activity.messageText.setVisibility(View.VISIBLE);
        activity.statusText.setText("RETRY NEXT ROUND");
        activity.statusText.setTextColor(Color.YELLOW);
        activity.statusText.setAlpha(1f);
        activity.countdownText.setVisibility(View.VISIBLE);
        activity.countdownText.setText("Next round in 5s...");
        activity.betsByCard.clear();
        activity.handler.postDelayed(new PlayingPicturesTask(activity, 0), 5000);
    }

    // ─── WIN/LOSS POPUP ───
    public final void showWinLossPopup(boolean isWin, long amount, int winningCardIndex) {
        winnerIcon.bringToFront();
        amountText.bringToFront();
        popupOverlay.setVisibility(View.VISIBLE);

        if (isWin) {
            // Lower background music, then play win sound
            if (bgMusicPlayer != null) bgMusicPlayer.setVolume(0.25f, 0.25f);
            if (winSoundPlayer != null) {
                // Seeking to 0 restarts the sound from the beginning when the same player is
                // reused on a later round.
                winSoundPlayer.seekTo(0);
                winSoundPlayer.start();
                winSoundPlayer.setOnCompletionListener(new VolumeRestoreListener(this, 0));
            }
            // On a win, the overlay is brought to the front after the icon and amount texts; on a
            // loss that step is skipped.
            popupOverlay.bringToFront();
            winnerIcon.setVisibility(View.VISIBLE);
            winnerIcon.setImageResource(bettingCards.get(winningCardIndex).getIconRes());
            // If loading the confetti GIF throws, the error is printed and the confetti view is
            // still made visible, without a new drawable.
            try {
                GifDrawable drawable = new GifDrawable(getResources(), R.drawable.confetti_win_voice);
                confettiGif.setImageDrawable(drawable);
                drawable.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            confettiGif.setVisibility(View.VISIBLE);
            amountText.setText("+₹" + amount);
            amountText.setTextColor(Color.parseColor("#FFD700"));
        } else {
            // Lower background music, then play lose sound
            if (bgMusicPlayer != null) bgMusicPlayer.setVolume(0.25f, 0.25f);
            if (loseSoundPlayer != null) {
                loseSoundPlayer.seekTo(0);
                loseSoundPlayer.start();
                loseSoundPlayer.setOnCompletionListener(new VolumeRestoreListener(this, 1));
            }
            winnerIcon.setVisibility(View.VISIBLE);
            winnerIcon.setImageResource(bettingCards.get(winningCardIndex).getIconRes());
            confettiGif.setVisibility(View.GONE);
            amountText.setText("-₹" + amount);
            amountText.setTextColor(Color.RED);
        }

        // The amount pops from 0 to 1.3 scale and settles at 1 over 600 ms.
        ObjectAnimator sx = ObjectAnimator.ofFloat(amountText, "scaleX", 0f, 1.3f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(amountText, "scaleY", 0f, 1.3f, 1f);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(sx, sy);
        anim.setDuration(600);
        anim.start();

        // After three seconds a PlayingPicturesTask runs with code 1.
        handler.postDelayed(new PlayingPicturesTask(this, 1), 3000);
    }

    /**
     * Starts a fresh round by hiding the popup, dropping every pending handler post, and stopping
     * the timer and looping animators before clearing state; it relies on onCreate having found
     * all the views.
     */
    public final void resetRound() {
        if (popupOverlay != null) popupOverlay.setVisibility(View.GONE);
        // This also cancels any pending cover hide, popup task or next-round task that has not run
        // yet.
        handler.removeCallbacksAndMessages(null);
        if (roundTimer != null) roundTimer.cancel();
        for (Animator loop : loopingAnimators) loop.cancel();
        loopingAnimators.clear();

        roundActive = false;
        fetchInProgress = false;
        resultPending = false;
        // Any stakes left from the last round are dropped here, and the balance is not changed.
        betsByCard.clear();
        tableId = "";

        winPayout = 0;
        lossAmount = 0;
        totalBetAmount = 0;
        winAmountText.setText("₹0");
        lossAmountText.setText("₹0");
        totalBetText.setText("₹0");

        // Restores the betting layout that showScratchView hid; the side panels and round panel
        // stay hidden.
        cardGrid.setVisibility(View.VISIBLE);
        chipsPanel.setVisibility(View.VISIBLE);
        resultOverlay.setVisibility(View.GONE);
        roundPanel.setVisibility(View.GONE);
        leftCard.setVisibility(View.GONE);
        rightCard.setVisibility(View.GONE);
        particleView.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        statusText.setAlpha(0f);

        // Resets every card's marker directly instead of calling refreshCardBet, which skips the
        // pop animation for empty cards.
        for (int i = 0; i < bettingCards.size(); i++) {
            View card = cardViews.get(i);
            card.setBackground(ResourceCompat.getDrawable(this, R.drawable.number_card_bg));
            card.findViewById(R.id.selectionOverlay).setVisibility(View.GONE);
            card.findViewById(R.id.selectionCount).setVisibility(View.GONE);
            card.findViewById(R.id.selectionCheck).setVisibility(View.INVISIBLE);
        }

        // Requests the new round with the stored token (callback code 2) and refreshes the recent
        // results (code 1); the two responses may arrive in either order.
        ApiClient.getApi().getRound(signInToken).enqueue(new PlayingPicturesCallback(this, 2));
        ApiClient.getApi().getRecentResults().enqueue(new PlayingPicturesCallback(this, 1));
    }
}
