/*
 * Sends a withdraw request as a URL-encoded form post to gebo_withdraw_request.php and hands the
 * raw response text to GeboWithdrawActivity through a ResponseUiRunnable posted on the given
 * Handler. A missing token or a thrown exception is turned locally into a JSON string with
 * "status" and "message", so the UI side handles those cases like a server error reply. The
 * executor is shut down after the post, so it serves this single request.
 */
package app.listeners;

import android.os.Handler;
import android.util.Log;

import com.galvirix.gebo.activityclass.GeboWithdrawActivity;

import tasks.ResponseUiRunnable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class WithdrawRequestTask implements Runnable {
    public final GeboWithdrawActivity activity;
    /**
     * Trimmed both for the blank check and before sending, so surrounding whitespace never reaches
     * the server.
     */
    public final String token;
    public final String amount;
    public final String method;
    public final String bankName;
    public final String holderName;
    public final String accountNo;
    public final String ifsc;
    public final String upiMobile;
    public final Handler handler;
    public final ExecutorService executor;

    public WithdrawRequestTask(GeboWithdrawActivity activity, String token, String amount, String method, String bankName, String holderName, String accountNo, String ifsc, String upiMobile, Handler handler, ExecutorService executor) {
        this.activity = activity;
        this.token = token;
        this.amount = amount;
        this.method = method;
        this.bankName = bankName;
        this.holderName = holderName;
        this.accountNo = accountNo;
        this.ifsc = ifsc;
        this.upiMobile = upiMobile;
        this.handler = handler;
        this.executor = executor;
    }

    @Override
    public void run() {
        // Stays "" when the server returns no readable body, and that empty string is what is
        // posted to the UI.
        String responseText = "";

        try {
            // A null or blank token skips the network call entirely and produces the local error
            // reply.
            if (token == null || token.trim().isEmpty()) {
                responseText = "{\"status\":\"error\",\"message\":\"Login token missing. Please login again.\"}";
            } else {
                // Every field is encoded, so each must be non-null, because URLEncoder.encode
                // throws on null and that lands in the catch as a "Server error" reply; a bank
                // withdrawal, for instance, still needs upiMobile to be "" rather than null.
                String postData =
                        "token=" + URLEncoder.encode(token.trim(), "UTF-8") +
                                "&amount=" + URLEncoder.encode(amount, "UTF-8") +
                                "&method=" + URLEncoder.encode(method, "UTF-8") +
                                "&bank_name=" + URLEncoder.encode(bankName, "UTF-8") +
                                "&holder_name=" + URLEncoder.encode(holderName, "UTF-8") +
                                "&account_no=" + URLEncoder.encode(accountNo, "UTF-8") +
                                "&ifsc=" + URLEncoder.encode(ifsc, "UTF-8") +
                                "&upi_mobile=" + URLEncoder.encode(upiMobile, "UTF-8");

                URL url = new URL("https://backend.example/api/gebo_withdraw_request.php");

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Connecting and reading each give up after 20 seconds; a timeout is reported
                // through the catch block.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                OutputStream os = connection.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.flush();
                os.close();

                int responseCode = connection.getResponseCode();

                InputStream inputStream;

                // Error responses still carry a body worth reading
                if (responseCode >= 200 && responseCode < 300) {
                    inputStream = connection.getInputStream();
                } else {
                    // getErrorStream may return null, and the check below then leaves the response
                    // text empty.
                    inputStream = connection.getErrorStream();
                }

                if (inputStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    reader.close();
                    responseText = sb.toString();
                }

                connection.disconnect();
            }

        } catch (Exception e) {
            // JSONObject.quote escapes quotes and backslashes in the message, so the local reply
            // stays valid JSON.
            responseText = "{\"status\":\"error\",\"message\":" + JSONObject.quote("Server error: " + e.getMessage()) + "}";
            Log.e("GEBO_WITHDRAW", "Error", e);
        }

        Log.d("GEBO_WITHDRAW", "Response: " + responseText);

        // The handler runs the runnable on its own thread, so the activity receives the text off
        // this worker.
        handler.post(new ResponseUiRunnable(14, activity, responseText));
        // Shutdown comes after the post and lets this running task finish; afterwards the executor
        // accepts no further tasks.
        this.executor.shutdown();
    }
}
