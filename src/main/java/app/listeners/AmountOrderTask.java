/*
 * Sends one deposit's create-order request to the QR gateway as JSON and opens the payment page it
 * returns. The constructor takes the activity, a transaction id and a whole-number amount, and run
 * is meant for a worker thread, so every UI change goes back through runOnUiThread. A true status
 * opens WebViewActivityqr with request code 1001. A false status goes to PaymentFailureToast and
 * any exception goes to ExceptionToast, both on the UI thread.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galvirix.gebo.R;
import com.galvirix.gebo.activityclass.GeboAddFundActivity;
import com.galvirix.gebo.activityclass.WebViewActivityqr;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import prefs.AppPreferences;

/** Creates the EKQR order for a backend transaction and opens its payment page. Runs on a worker thread. */
public final class AmountOrderTask implements Runnable {
    public final int mode;
    public final GeboAddFundActivity activity;
    public final String txnId;
    /**
     * The amount is in whole units and is sent as its decimal text both to the gateway and to the
     * payment page, so 500 becomes "500".
     */
    public final int amount;

    public AmountOrderTask(GeboAddFundActivity activity, String txnId, int amount, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.txnId = txnId;
        this.amount = amount;
    }

    @Override
    public final void run() {
        GeboAddFundActivity activity = this.activity;
        try {
            // The name and mobile come from preferences that GeboActivity fills after a successful
            // profile call, and empty strings go out when those keys are missing.
            SharedPreferences prefs = AppPreferences.get(activity);
            JSONObject body = new JSONObject();
            // This key is the one GeboAddFundActivity read from string resources in onCreate, so
            // that activity must have been created first.
            body.put("key", activity.ekqrKey);
            body.put("client_txn_id", txnId);
            body.put("amount", String.valueOf(amount));
            body.put("p_info", "Gebo Deposit");
            body.put("customer_name", prefs.getString("userName", ""));
            body.put("customer_email", activity.getString(R.string.deposit_customer_email));
            body.put("customer_mobile", prefs.getString("phoneNumber", ""));
            body.put("redirect_url", "https://app-backend.example/payment-success.php");

            HttpURLConnection conn = (HttpURLConnection) new URL("https://api.ekqr.in/api/create_order").openConnection();
            conn.setRequestMethod("POST");
            // setDoOutput lets a body be written, and getOutputStream then opens the connection
            // and sends the request.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.flush();
            os.close();

            // getInputStream waits for the reply and throws on an HTTP error status, which the
            // catch below turns into a toast.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            // Lines are joined without separators, which is enough to parse a reply that is one
            // JSON object.
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            in.close();
            JSONObject json = new JSONObject(response.toString());

            // optBoolean gives false when status is missing, so such a reply takes the failure
            // path.
            if (json.optBoolean("status")) {
                // getJSONObject and getString throw when data or payment_url is missing, and the
                // catch then reports it as an exception.
                String paymentUrl = json.getJSONObject("data").getString("payment_url");
                // Views and startActivityForResult must be used on the UI thread, and the lambda
                // captures paymentUrl, amount and txnId from this run.
                activity.runOnUiThread(() -> {
                    activity.progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(activity, WebViewActivityqr.class);
                    intent.putExtra("gateway", "ekqr");
                    intent.putExtra("payment_url", paymentUrl);
                    intent.putExtra("amount", String.valueOf(amount));
                    intent.putExtra("order_id", txnId);
                    // GeboAddFundActivity.onActivityResult handles this request code the same way
                    // as any other and toasts paymentResultText.
                    activity.startActivityForResult(intent, 1001);
                });
            } else {
                activity.runOnUiThread(new PaymentFailureToast(activity, json, 4));
            }
        } catch (Exception e) {
            // JSON building, network errors and parse errors all end here alike.
            activity.runOnUiThread(new ExceptionToast(activity, e, 5));
        }
    }
}
