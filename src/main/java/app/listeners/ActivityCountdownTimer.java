/*
 * Drives four different on-screen countdowns from one CountDownTimer subclass, with index choosing
 * which owner type to cast and which views to update. Index 0 drives the OTP resend button on an
 * AuthActivity. Index 1 writes an hh:mm:ss label to two DishawarappActivity text views. Index 2
 * runs the PlayingPicturesActivity round clock and switches it into result mode, and any other
 * index writes an "h m sec left" label on a TimeoutDisplay. The owner must match the index, or the
 * cast in onTick or onFinish throws ClassCastException.
 */
package app.listeners;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galvirix.gebo.activityclass.AuthActivity;
import com.galvirix.gebo.activityclass.DishawarappActivity;
import com.galvirix.gebo.activityclass.PlayingPicturesActivity;

import tasks.HideViewTask;

import display.TimeoutDisplay;

public final class ActivityCountdownTimer extends CountDownTimer {
    public final int index;
    public final Object owner;

    public ActivityCountdownTimer(Object owner, long millis, int index) {
        // millis is the total duration and the tick interval is fixed at 1000 ms.
        super(millis, 1000);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onTick(long ms) {
        switch (index) {
            case 0:
                // Integer division truncates, so 29,600 ms left shows as 29s. The 0.5 alpha marks
                // the button as inactive while counting, and onFinish restores full alpha and
                // enables it.
                long seconds = ms / 1000;

                AuthActivity activity = (AuthActivity) owner;

                activity.resendButton.setText("Resend OTP in " + seconds + "s");

                activity.resendButton.setAlpha(0.5f);
                break;
            case 1:
                // Splits the remaining seconds into hours, minutes and seconds. For example,
                // 3,725,000 ms gives 3725 s, so h=1, m=2 and s=5, shown as "Time Left: 01:02:05".
                long totalSeconds = ms / 1000;
                long h = totalSeconds / 3600;
                long m = (totalSeconds % 3600) / 60;
                long s = totalSeconds % 60;

                String time = String.format("Time Left: %02d:%02d:%02d",
                        h, m, s);

                DishawarappActivity dishawarapp = (DishawarappActivity) owner;

                dishawarapp.timerText.setText(time);
                dishawarapp.secondTimerText.setText(time);

                break;
            case 2:
                int secs = (int) (ms / 1000);
                PlayingPicturesActivity parent = (PlayingPicturesActivity) owner;

                parent.countdownView.setSeconds(secs);

                // Switch to "result mode"
                if (ms <= parent.countdownSeconds * 1000L && parent.roundActive) {
                    parent.roundActive = false;
                    parent.roundPanel.setVisibility(View.VISIBLE);
                    parent.roundPanel.setAlpha(0f);
                    parent.roundPanel.animate().alpha(1f).setDuration(400).start();
                    ObjectAnimator blink = ObjectAnimator.ofFloat(parent.subtitleText, "alpha", 0.7f, 1f);
                    blink.setDuration(600);
                    // The blink alternates alpha between 0.7 and 1 until the round resets.
                    blink.setRepeatCount(ObjectAnimator.INFINITE);
                    blink.setRepeatMode(ObjectAnimator.REVERSE);
                    blink.setInterpolator(new AccelerateDecelerateInterpolator());
                    blink.start();
                    // Kept in loopingAnimators so the activity holds a reference to this otherwise
                    // endless animation.
                    parent.loopingAnimators.add(blink);
                }

                // Also true on the tick that just switched mode, so the "Result in" subtitle
                // starts on that same tick.
                if (!parent.roundActive) {
                    parent.subtitleText.setText("Result in " + secs + "s...");
                }

                break;
            default:
                // Same split as case 1 but without zero padding, so 3725 s shows as "1h 2m 5sec
                // left".
                long totalSeconds1 = ms / 1000;
                long h1 = totalSeconds1 / 3600;
                long m1 = (totalSeconds1 % 3600) / 60;
                long s1 = totalSeconds1 % 60;

                TimeoutDisplay display = (TimeoutDisplay) owner;

                display.timerText.setText(
                        h1 + "h " + m1 + "m " + s1 + "sec left");

        }
    }

    @Override
    public void onFinish() {

        switch (index) {
            case 0:
                AuthActivity activity = (AuthActivity) owner;

                activity.resendButton.setText("Resend OTP");

                // This is the only place the button is enabled again; the resend click in
                // AuthClickListener disables it before sending its request.
                activity.resendButton.setEnabled(true);

                activity.resendButton.setAlpha(1f);
                break;
            case 1:
                DishawarappActivity dishawarapp = (DishawarappActivity) owner;
                dishawarapp.timerText.setText("Time Left: 00:00:00");
                dishawarapp.secondTimerText.setText("Time Left: 00:00:00");
                break;
            case 2:
                PlayingPicturesActivity parent = (PlayingPicturesActivity) owner;
                // resultPending stops a second finish for the same round from queuing another
                // fetch and hide task, and it is set before fetchRound runs. The HideViewTask is
                // posted on the activity's handler 15 s later and receives this timer.
                if (!parent.resultPending) {
                    parent.resultPending = true;
                    parent.roundActive = false;
                    parent.countdownView.setSeconds(0);
                    PlayingPicturesActivity.fetchRound(parent);
                    parent.handler.postDelayed(new HideViewTask(this, 28), 15000);
                }
                break;
            default:
                TimeoutDisplay display = (TimeoutDisplay) owner;
                display.timerText.setText("Time Out");
        }
    }

    // Resend OTP countdown of 30 seconds
    public ActivityCountdownTimer(AuthActivity activity) {
        // Same as the general constructor called with 30,000 ms and index 0.
        super(30000L, 1000);
        this.index = 0;
        this.owner = activity;
    }
}
