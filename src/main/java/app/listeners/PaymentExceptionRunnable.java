/*
 * Ends a payment request that threw by clearing the spinner that AddCoinActivity.submit turned on
 * and toasting the error. It changes a view and shows a toast, so it must be run on the UI thread.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.AddCoinActivity;

/** Hides the progress bar and shows the message of a failed payment request. All modes do the same. */
public final class PaymentExceptionRunnable implements Runnable {
    public final int mode;
    public final AddCoinActivity activity;
    public final Exception error;

    public PaymentExceptionRunnable(AddCoinActivity activity, Exception error, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        activity.progressBar.setVisibility(View.GONE);
        // The exception's own message is shown as is, with no prefix or fallback text.
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
