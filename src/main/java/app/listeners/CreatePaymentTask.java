/*
 * Posts a top-up amount as a form field to the create_payment endpoint and reports the outcome
 * back to the AddCoinActivity on its UI thread. The request is authenticated by a "token" header
 * read from the "SignInToken" preference. Every branch of run performs the same HTTP and JSON
 * steps; kind only picks the integer variant passed to PaymentStartRunnable, PaymentErrorRunnable
 * or PaymentExceptionRunnable. A "success" status yields a txn_id that starts the payment, any
 * other status sends the parsed JSON to the error callback, and any thrown exception goes to the
 * exception callback.
 */
package app.listeners;

import android.content.Context;

import com.galvirix.gebo.activityclass.AddCoinActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Does blocking network I/O, so it has to run off the main thread; results reach the screen only
 * through activity.runOnUiThread.
 */
public final class CreatePaymentTask implements Runnable {
    /**
     * Selects the callback variants as start/error/exception: kind 0 uses 2/0/2, kind 1 uses
     * 3/1/3, kind 2 uses 1/1/1, and any other value uses 0/0/0.
     */
    public final int kind;
    public final AddCoinActivity activity;
    /**
     * Sent as given after URL encoding; nothing here checks that it is numeric.
     */
    public final String amount;

    public CreatePaymentTask(AddCoinActivity activity, String amount, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.amount = amount;
    }

    // Each kind creates the payment the same way and reports back through its own UI callback variant
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                try {
                    // Encoding keeps characters such as '&' or spaces from splitting the form
                    // body: "100.50" becomes "amount=100.50" and "1 000" becomes "amount=1+000".
                    String postData = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.example/api/ApiController/create_payment").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // When no token was saved, getString yields null and that null is what is
                    // passed as the header value.
                    connection.setRequestProperty("token", activity.getSharedPreferences("appName", Context.MODE_PRIVATE).getString("SignInToken", null));
                    OutputStream os = connection.getOutputStream();
                    os.write(postData.getBytes());
                    os.flush();
                    os.close();
                    // getInputStream throws for an HTTP error status, so 4xx and 5xx replies reach
                    // the exception callback rather than the error callback.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without their line breaks, which leaves a JSON body intact.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    JSONObject object = new JSONObject(sb.toString());
                    // optString returns "" when "status" is missing, so such a reply takes the
                    // error path; the comparison ignores case, so "SUCCESS" also counts.
                    if ("success".equalsIgnoreCase(object.optString("status"))) {
                        // getJSONObject and getString throw JSONException if "data" or "txn_id" is
                        // absent, so a malformed success reply goes to the exception callback
                        // instead of starting a payment.
                        String txnId = object.getJSONObject("data").getString("txn_id");
                        activity.runOnUiThread(new PaymentStartRunnable(activity, amount, txnId, 2));
                        return;
                    }
                    // The whole parsed reply, not just a message string, is handed to the error
                    // callback.
                    activity.runOnUiThread(new PaymentErrorRunnable(activity, object, 0));
                    return;
                } catch (Exception e) {
                    // Encoding, connection, HTTP-status and JSON failures all end here, and the
                    // exception object itself is passed to the UI callback.
                    activity.runOnUiThread(new PaymentExceptionRunnable(activity, e, 2));
                }
                return;
            }
            // Same request as kind 0; only the callback variants differ.
            case 1: {
                try {
                    String postData = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.example/api/ApiController/create_payment").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("token", activity.getSharedPreferences("appName", Context.MODE_PRIVATE).getString("SignInToken", null));
                    OutputStream os = connection.getOutputStream();
                    // URLEncoder output is plain ASCII, so taking the bytes as UTF-8 gives the
                    // same body as the default-charset call in kind 0.
                    os.write(postData.getBytes("UTF-8"));
                    os.flush();
                    os.close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    JSONObject object = new JSONObject(sb.toString());
                    if ("success".equalsIgnoreCase(object.optString("status"))) {
                        String txnId = object.getJSONObject("data").getString("txn_id");
                        activity.runOnUiThread(new PaymentStartRunnable(activity, amount, txnId, 3));
                        return;
                    }
                    activity.runOnUiThread(new PaymentErrorRunnable(activity, object, 1));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new PaymentExceptionRunnable(activity, e, 3));
                }
                return;
            }
            // Kind 2 uses variant 1 for the start callback and for both failure callbacks.
            case 2: {
                try {
                    String postData = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.example/api/ApiController/create_payment").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("token", activity.getSharedPreferences("appName", Context.MODE_PRIVATE).getString("SignInToken", null));
                    OutputStream os = connection.getOutputStream();
                    os.write(postData.getBytes("UTF-8"));
                    os.flush();
                    os.close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    JSONObject object = new JSONObject(sb.toString());
                    if ("success".equalsIgnoreCase(object.optString("status"))) {
                        String txnId = object.getJSONObject("data").getString("txn_id");
                        activity.runOnUiThread(new PaymentStartRunnable(activity, amount, txnId, 1));
                        return;
                    }
                    activity.runOnUiThread(new PaymentErrorRunnable(activity, object, 1));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new PaymentExceptionRunnable(activity, e, 1));
                }
                return;
            }
            // Every value not listed above, including negative ones, ends here with variant 0 for
            // all three callbacks.
            default: {
                try {
                    String postData = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.example/api/ApiController/create_payment").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("token", activity.getSharedPreferences("appName", Context.MODE_PRIVATE).getString("SignInToken", null));
                    OutputStream os = connection.getOutputStream();
                    os.write(postData.getBytes("UTF-8"));
                    os.flush();
                    os.close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    JSONObject object = new JSONObject(sb.toString());
                    if ("success".equalsIgnoreCase(object.optString("status"))) {
                        String txnId = object.getJSONObject("data").getString("txn_id");
                        activity.runOnUiThread(new PaymentStartRunnable(activity, amount, txnId, 0));
                        return;
                    }
                    activity.runOnUiThread(new PaymentErrorRunnable(activity, object, 0));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new PaymentExceptionRunnable(activity, e, 0));
                }
                return;
            }
        }
    }
}
