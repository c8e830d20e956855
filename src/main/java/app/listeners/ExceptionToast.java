/*
 * Runs on the UI thread after a payment step has failed: it hides the activity's progress bar and
 * shows a long toast built from the exception's message, and the mode only picks the text prefix.
 * The payment classes post it through runOnUiThread from their catch blocks, passing mode 2, 0, 1
 * or 3 for the backend create step, 4 for the IMB order, 6 for Pay0 and 7 for pay-upi.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.GeboAddFundActivity;

/** Hides the progress bar and shows the message of an exception from a payment request. */
public final class ExceptionToast implements Runnable {
    public final int mode;
    public final GeboAddFundActivity activity;
    public final Exception error;

    public ExceptionToast(GeboAddFundActivity activity, Exception error, int mode){
        this.mode = mode;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run(){
        // Modes 0, 1 and 3, and every mode with no case of its own such as 7, show the bare
        // message; 2, 4, 5 and 6 put a gateway label in front, so mode 4 with the message
        // "timeout" shows "IMB Error : timeout".
        switch(mode){
            case 0: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                        error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            case 1: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                        error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            case 2: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                        "Backend Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            case 3: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(
                        activity,
                        error.getMessage(),
                        Toast.LENGTH_LONG
                ).show();
                return;
            }
            case 4: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                        "IMB Error : " + error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            case 5: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                                "EKQR Error: " + error.getMessage(), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            case 6: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                        "Pay0 Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity,
                        error.getMessage(), Toast.LENGTH_LONG).show();

            }

        }
    }
}
