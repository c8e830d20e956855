/*
 * Builds the payment URL for a transaction the backend has already created and sends the player to
 * it. Modes 0 and 1 pass the URL to BackgroundTask and call its run directly on the current thread
 * instead of starting a new one. Modes 2 and 3 hide AddCoinActivity's spinner themselves and start
 * a payment activity for a result. Every request code comes back to
 * AddCoinActivity.onActivityResult, which toasts the outcome whatever the code.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.activityclass.AddCoinActivity;
import com.galvirix.gebo.activityclass.ImbPaymentActivity;
import com.galvirix.gebo.activityclass.WebViewActivityqr;

/**
 * Opens the backend's payment page for a transaction. 0 and 1 → Pay0WebView through BackgroundTask
 * modes 0 and 1, 2 → ImbPaymentActivity, any other → WebViewActivityqr. Runs on the UI thread.
 */
public final class PaymentStartRunnable implements Runnable {
    public final int mode;
    public final AddCoinActivity activity;
    public final String amount;
    public final String txnId;

    public PaymentStartRunnable(AddCoinActivity activity, String amount, String txnId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.amount = amount;
        this.txnId = txnId;
    }

    @Override
    public final void run() {
        // The id is appended to the query as given, so for txnId T123 the URL ends in
        // ?txn_id=T123.
        String paymentUrl = "https://backend.example/payment.php?txn_id=" + txnId;
        switch (mode) {
            case 0: {
                // run is called directly, so BackgroundTask works on this same thread and this
                // method returns only after it is done.
                new BackgroundTask(activity, paymentUrl, amount, txnId, 0).run();
                return;
            }
            case 1: {
                new BackgroundTask(activity, paymentUrl, txnId, amount, 1).run();
                return;
            }
            case 2: {
                activity.progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(activity, ImbPaymentActivity.class);
                intent.putExtra("payment_url", paymentUrl);
                intent.putExtra("order_id", txnId);
                intent.putExtra("amount", amount);
                // This page uses request code 2020 and the default branch uses 3030, and
                // onActivityResult does not tell the two apart.
                activity.startActivityForResult(intent, 2020);
                return;
            }
            default: {
                activity.progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(activity, WebViewActivityqr.class);
                intent.putExtra("gateway", "ekqr");
                intent.putExtra("payment_url", paymentUrl);
                intent.putExtra("order_id", txnId);
                intent.putExtra("amount", amount);
                activity.startActivityForResult(intent, 3030);
            }
        }
    }
}
