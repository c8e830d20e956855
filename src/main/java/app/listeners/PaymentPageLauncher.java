/*
 * Runs on the UI thread once a gateway has returned a payment URL: it hides the progress bar and
 * starts Pay0WebView with the URL, order id and amount as extras. Mode 0 serves the IMB path and
 * uses request code 5050, and any other mode serves the Pay0 path and uses 888, so the two
 * gateways reach the activity's onActivityResult under different request codes.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.activityclass.GeboAddFundActivity;
import com.galvirix.gebo.activityclass.Pay0WebView;

/** Opens the gateway payment page in {@link Pay0WebView} and waits for its result. */
public final class PaymentPageLauncher implements Runnable {
    public final int mode;
    public final GeboAddFundActivity activity;
    public final String paymentUrl;
    public final String orderId;
    public final String amount;

    public PaymentPageLauncher(GeboAddFundActivity activity, String
                               paymentUrl, String orderId, String amount, int mode){
        this.mode = mode;
        this.activity = activity;
        this.paymentUrl = paymentUrl;
        this.orderId = orderId;
        this.amount = amount;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.progressBar.setVisibility(View.GONE);

                Intent intent = new Intent(activity, Pay0WebView.class);
                intent.putExtra("payment_url", paymentUrl);
                intent.putExtra("order_id", orderId);
                intent.putExtra("amount", amount);

                activity.startActivityForResult(intent, 5050);
                return;
            }
            default: {
                // In this mode the caller passes the amount before the order id.
                activity.progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(activity, Pay0WebView.class);

                intent.putExtra("payment_url", paymentUrl);
                // Swapping the fields here puts the right values in the extras: with the call
                // (url, amount, orderId, 1), orderId holds the amount and amount holds the order
                // id.
                intent.putExtra("amount", orderId);
                intent.putExtra("order_id", amount);

                activity.startActivityForResult(intent, 888);
                return;
            }

        }
    }
}
