/*
 * Holds only the final TextView reference and has no behaviour of its own.
 */
package display;

import android.widget.TextView;

/** The countdown text of PlayingActivity, counted down by ActivityCountdownTimer index 3. */
public final class TimeoutDisplay {
    public final TextView timerText;

    public TimeoutDisplay(TextView timerText) {
        this.timerText = timerText;
    }
}
