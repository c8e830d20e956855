/*
 * Runs on the UI thread when a backend or gateway reply reports failure: it hides the progress bar
 * and shows the reply's own message in a long toast. The mode picks the JSON key that is read and
 * the fallback text used when that key is absent.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.GeboAddFundActivity;

import org.json.JSONObject;

/** Hides the progress bar and shows the failure message from a gateway or backend response. */
public final class PaymentFailureToast implements Runnable {
    public final int mode;
    public final GeboAddFundActivity activity;
    /**
     * The parsed reply; only one string field of it is read.
     */
    public final JSONObject response;

    public PaymentFailureToast(GeboAddFundActivity activity, JSONObject response, int mode){
        this.mode = mode;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run(){
        // Modes 0 and 1 read "message" with no fallback, so a reply without it shows an empty
        // toast. Mode 2 falls back to "Txn failed", mode 3 to "IMB Order Failed", and mode 4 reads
        // "msg" instead. Any other mode, such as the 5 used after a Pay0 reply, falls back to
        // "Pay0 order failed".
        switch(mode){
            case 0: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                                response.optString("message"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            case 1: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                                response.optString("message"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            case 2: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                                response.optString("message", "Txn failed"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            case 3: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                                response.optString("message", "IMB Order Failed"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            case 4: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                                response.optString("msg", "Order failed"), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            default: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                                response.optString("message", "Pay0 order failed"), Toast.LENGTH_LONG)
                        .show();

            }

        }
    }
}
