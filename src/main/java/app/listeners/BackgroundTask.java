/*
 * A Runnable that handles three jobs by mode. Modes 0 and 1 open the Pay0WebView payment screen
 * from an AddCoinActivity, and any other mode fetches game history over HTTP for a GeboActivity.
 * The three Object slots are cast per mode (strings for payment, or a Handler, LinearLayout and
 * ExecutorService for history), so a mismatch throws ClassCastException in run. The history path
 * does blocking network I/O, so it must run off the main thread; it posts its result through the
 * main Handler and then shuts the executor down.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.galvirix.gebo.activityclass.AddCoinActivity;
import com.galvirix.gebo.activityclass.GeboActivity;
import com.galvirix.gebo.activityclass.Pay0WebView;

import base.BaseActivity;

import loaders.HistoryLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final BaseActivity owner;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(BaseActivity owner, Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (mode){
            case 0:
                // In mode 0, first is the URL, second the amount and third the order id.
                openPay0Page(owner,(String) first,(String)second, (String)third);
                break;
            case 1:
                // In mode 1, second goes in as the order id and third as the amount, following
                // openPay0PageInApp's parameter order, which differs from mode 0.
                openPay0PageInApp(owner,(String) first,(String)second, (String)third);
                break;
            default:
                loadHistory(owner ,(Handler) first, (LinearLayout) second, (ExecutorService)third);
        }

    }
    private void openPay0Page(BaseActivity owner,String paymentUrl,String amount,String orderId) {
        AddCoinActivity activity = (AddCoinActivity)owner;
        activity.progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(activity, Pay0WebView.class);
        intent.putExtra("payment_url", paymentUrl);
        // ".0" is appended, so "500" is sent as "500.0". Request code 888 lets the activity's
        // result handler tell this launch apart from the 5050 one.
        intent.putExtra("amount", amount + ".0");
        intent.putExtra("order_id", orderId);
        activity.startActivityForResult(intent, 888);
    }
    // App mein WebView mein payment page kholen
    private void openPay0PageInApp(BaseActivity owner,String paymentUrl,String orderId,String amount) {
        AddCoinActivity activity = (AddCoinActivity)owner;
        activity.progressBar.setVisibility(View.GONE);
        Intent payIntent = new Intent(activity, Pay0WebView.class);
        payIntent.putExtra("payment_url", paymentUrl);
        payIntent.putExtra("order_id", orderId);
        // Here the amount is forwarded unchanged.
        payIntent.putExtra("amount", amount);
        activity.startActivityForResult(payIntent, 5050);
    }

    private void loadHistory(BaseActivity owner,Handler mainHandler, LinearLayout historyContainer, ExecutorService executor) {
        // This value is passed to HistoryLoader as its mode.
        int DEFAULT_MODE= 7;
        GeboActivity activity = (GeboActivity) owner;

        String response = "";

        // Any exception, whether from a null token or a timeout, is swallowed and leaves response
        // as "". HistoryLoader is therefore still posted, with empty text when the request fails.
        try {
            String authToken = activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                    .getString("SignInToken", null);

            if (authToken == null || authToken.trim().isEmpty()) {
                authToken = activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                        .getString("SignInToken", null);
            }

            URL url = new URL("https://game-server.example/api/get_gebo_history.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // The body is a single form field, token, URL-encoded as UTF-8; reading getInputStream
            // sends the request and waits for the reply.
            String postData = "token=" + URLEncoder.encode(authToken, "UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(postData.getBytes("UTF-8"));

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line reply is joined into one string.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            conn.disconnect();
            response = sb.toString();

        } catch (Exception ignored) {
        }

        // Posting to mainHandler moves the view update onto the main thread. shutdown lets the
        // current task finish but rejects new ones.
        mainHandler.post(new HistoryLoader(activity, historyContainer, response, DEFAULT_MODE));
        executor.shutdown();
    }
}
