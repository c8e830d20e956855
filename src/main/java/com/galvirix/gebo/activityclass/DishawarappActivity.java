/*
 * Lets the player pick a game type and shows a countdown to local midnight. The two entries start
 * PlayingActivity with a gameMode extra. The timer, an ActivityCountdownTimer in mode 1, starts in
 * onCreate and is cancelled in onDestroy so that it does not outlive the screen.
 */
package com.galvirix.gebo.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galvirix.gebo.R;

import java.util.Calendar;

import app.listeners.ActivityCountdownTimer;

import base.BaseActivity;

public class DishawarappActivity extends BaseActivity {

    public TextView timerText;
    public TextView secondTimerText;
    public ActivityCountdownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishawarapp);
        timerText = findViewById(R.id.timerText);
        secondTimerText = findViewById(R.id.secondTimerText);
        // Jodi is gameMode 1, Andar/Bahar Haruf gameMode 6.
        findViewById(R.id.jodiEntry).setOnClickListener(v -> startActivity(
                new Intent(this, PlayingActivity.class).putExtra("gameMode", 1)));
        findViewById(R.id.harufEntry).setOnClickListener(v -> startActivity(
                new Intent(this, PlayingActivity.class).putExtra("gameMode", 6)));
        // The length is computed once when the screen is created, so opening it at 23:00 counts
        // down one hour.
        timer = new ActivityCountdownTimer(this, millisToMidnight(), 1);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /** Milliseconds from now to the next midnight, local time. */
    public static long millisToMidnight() {
        Calendar midnight = Calendar.getInstance();
        // Adding a day first rolls over month and year ends, turning 31 December into 1 January,
        // and the time fields are then set to zero.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The result is positive and at most one day, because the target is the midnight after the
        // current instant.
        return midnight.getTimeInMillis() - System.currentTimeMillis();
    }
}
