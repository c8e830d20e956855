/*
 * Ends a refused payment request on AddCoinActivity by clearing the spinner that submit showed and
 * toasting the reply's message. It changes a view and shows a toast, so it must run on the UI
 * thread.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.AddCoinActivity;

import org.json.JSONObject;

/** Hides the progress bar and shows the backend's refusal message. Both modes do the same. */
public final class PaymentErrorRunnable implements Runnable {
    public final int mode;
    public final AddCoinActivity activity;
    public final JSONObject response;

    public PaymentErrorRunnable(AddCoinActivity activity, JSONObject response, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        activity.progressBar.setVisibility(View.GONE);
        // optString never returns null, so a reply without a message still shows a toast with no
        // text.
        Toast.makeText(activity, response.optString("message"), Toast.LENGTH_LONG).show();
    }
}
