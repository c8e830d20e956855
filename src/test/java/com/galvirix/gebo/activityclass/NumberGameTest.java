/*
 * Exercises the number games: DishawarappActivity with its two countdowns and its entries into
 * PlayingActivity, and PlayingActivity itself, built from a gameMode extra. The timers post to the
 * main looper, so the tests move Robolectric's paused looper forward with idle and idleFor instead
 * of sleeping, and compare the text before and after. Mode 1 offers a plain list of numbers, while
 * mode 6 adds an Andar/Bahar choice that rebuilds the list. The last test calls
 * ActivityCountdownTimer's tick and finish directly, once against the activity and once against a
 * TimeoutDisplay, to pin both text formats.
 */
package com.galvirix.gebo.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.listeners.ActivityCountdownTimer;

import backend.StandInBackend;

import com.galvirix.gebo.R;

import display.TimeoutDisplay;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class NumberGameTest extends AppTest {

    /**
     * The mode travels in the gameMode extra, which the activity reads when it is created.
     */
    private static PlayingActivity playing(int gameMode) {
        return Robolectric.buildActivity(PlayingActivity.class,
                new Intent().putExtra("gameMode", gameMode)).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void dishawarappCountsDownTwiceAndOpensBothGames() {
        DishawarappActivity d = Robolectric.buildActivity(DishawarappActivity.class).setup().get();
        // Running what the timers posted at start puts the first text in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String first = text(d.timerText);
        assertTrue(first, first.matches("Time Left: \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(first, text(d.secondTimerText));
        // Three seconds of looper time must change the first timer, and the second must still
        // match it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(first, text(d.timerText));
        assertEquals(text(d.timerText), text(d.secondTimerText));
        d.findViewById(R.id.jodiEntry).performClick();
        // The jodi entry sends mode 1 and the haruf entry mode 6, the two modes PlayingActivity
        // tells apart.
        assertEquals(1, shadowOf(d).getNextStartedActivity().getIntExtra("gameMode", 0));
        d.findViewById(R.id.harufEntry).performClick();
        Intent haruf = shadowOf(d).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), haruf.getComponent().getClassName());
        assertEquals(6, haruf.getIntExtra("gameMode", 0));
    }

    @Test
    public void playingCountsDownToMidnight() {
        PlayingActivity p = playing(1);
        shadowOf(Looper.getMainLooper()).idle();
        String first = text(p.display.timerText);
        // The bid countdown reads in hours, minutes and seconds, such as 1h 2m 5sec left.
        assertTrue(first, first.matches("\\d+h \\d+m \\d+sec left"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(first, text(p.display.timerText));
    }

    @Test
    public void andarBaharChoiceChangesTheOptionsInMode6Only() {
        PlayingActivity jodi = playing(1);
        assertEquals(View.GONE, jodi.sideGroup.getVisibility());
        // Mode 1 hides the side choice and lists 100 entries, the last of them 99.
        assertEquals(100, jodi.numberSpinner.getCount());
        assertEquals("99", jodi.numberSpinner.getItemAtPosition(99));
        PlayingActivity haruf = playing(6);
        RadioGroup side = haruf.sideGroup;
        assertEquals(View.VISIBLE, side.getVisibility());
        // Mode 6 starts on Andar with labelled entries; checking Bahar rebuilds the spinner to ten
        // entries ending at Bahar 9.
        assertEquals("Andar 0", haruf.numberSpinner.getItemAtPosition(0));
        side.check(R.id.baharRadio);
        assertEquals(10, haruf.numberSpinner.getCount());
        assertEquals("Bahar 9", haruf.numberSpinner.getItemAtPosition(9));
    }

    @Test
    public void proceedPlacesTheBidAndShowsTheReply() {
        String token = signIn(RuntimeEnvironment.getApplication(), "9600000101");
        // The wallet holds 100, so the 30 bid must leave 70 at the backend once the toast confirms
        // it.
        StandInBackend.markPaid(StandInBackend.createTxn(token, 100));
        PlayingActivity p = playing(6);
        p.sideGroup.check(R.id.baharRadio);
        // With Bahar checked, position 7 is the entry Bahar 7 named in the expected toast.
        p.numberSpinner.setSelection(7);
        p.amountInput.setText("30");
        p.findViewById(R.id.proceedButton).performClick();
        waitFor(() -> "Bid placed on Bahar 7 for 30".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(70, StandInBackend.balance(token));
    }

    @Test
    public void emptyAmountIsRefused() {
        PlayingActivity p = playing(1);
        p.findViewById(R.id.proceedButton).performClick();
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());
        // An empty amount is refused before any request goes out, so the progress bar stays
        // hidden.
        assertEquals(View.GONE, p.progressBar.getVisibility());
    }

    @Test
    public void backLeaves() {
        PlayingActivity p = playing(1);
        p.findViewById(R.id.backButton).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void timerTextsForBothCountdowns() {
        DishawarappActivity d = Robolectric.buildActivity(DishawarappActivity.class).setup().get();
        ActivityCountdownTimer day = new ActivityCountdownTimer(d, 1, 1);
        // 3,725,400 ms is 3725.4 s: 3600 s make 1 hour, 120 s make 2 minutes, and the remaining
        // 5.4 s show as 5, so the text reads 01:02:05.
        day.onTick(3_725_400);
        assertEquals("Time Left: 01:02:05", text(d.timerText));
        // Finishing writes zeros, and it reaches the second timer's text as well.
        day.onFinish();
        assertEquals("Time Left: 00:00:00", text(d.secondTimerText));
        TimeoutDisplay display = new TimeoutDisplay(new TextView(d));
        ActivityCountdownTimer bid = new ActivityCountdownTimer(display, 1, 3);
        // Built on a TimeoutDisplay, the same tick gives the short form, and finishing replaces it
        // with Time Out.
        bid.onTick(3_725_400);
        assertEquals("1h 2m 5sec left", text(display.timerText));
        bid.onFinish();
        assertEquals("Time Out", text(display.timerText));
    }
}
