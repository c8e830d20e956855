/*
 * Posts the amount to the backend's create-payment endpoint and turns the JSON reply into the next
 * step of the deposit; the request is authenticated with the sign-in token kept in the "appName"
 * preferences. On a "success" status, the txn_id in the data object becomes the order id of a
 * PaymentFlowTask posted to the UI thread. Any other status posts a PaymentFailureToast, and any
 * exception along the way posts an ExceptionToast. All four branches send the same request, and
 * the mode only picks which PaymentFlowTask mode and which toast modes follow. Because run does
 * blocking network I/O, it has to run off the main thread, and every result goes back through
 * runOnUiThread.
 */
package app.listeners;

import android.content.Context;

import com.galvirix.gebo.activityclass.GeboAddFundActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Creates a Gebo payment on the backend and hands the returned transaction id
 * to {@link PaymentFlowTask}; the mode picks which gateway flow follows.
 */
public final class GeboPaymentCreator implements Runnable {
    /**
     * Picks the follow-up step: 0 leads to PaymentFlowTask mode 2, 1 to mode 0 (IMB), 2 to mode 1
     * (Pay0), and any other value to mode 3 (pay-upi).
     */
    public final int mode;
    public final GeboAddFundActivity activity;
    /**
     * The amount as the user entered it; it is URL-encoded into the form body here and passed on
     * unchanged as the amount of the later gateway order.
     */
    public final String amount;

    public GeboPaymentCreator(GeboAddFundActivity activity, String
                              amount, int mode){
        this.mode = mode;
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void run(){
        switch(mode){
            case 0: {
                try {
                    // The body is a single form field, so "500" is sent as amount=500; URLEncoder
                    // escapes characters such as spaces or ampersands that would otherwise break
                    // the field.
                    String data = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    URL url = new URL("https://app-backend.example/api/ApiController/create_gebo_payment");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The backend identifies the user from the token header, which is filled from
                    // the "SignInToken" entry of the same preferences file that the gateway steps
                    // read the name and phone number from.
                    conn.setRequestProperty(
                            "token",
                            activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                                    .getString("SignInToken", null)
                    );

                    // Writing the body sends the POST, and the stream is closed before the reply
                    // is read so the request body is complete.
                    OutputStream os = conn.getOutputStream();
                    os.write(data.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    // getInputStream throws for an HTTP error status, so a backend error reply
                    // ends in the catch block rather than in the status check below.
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // The lines are joined without separators; this loses only the line breaks,
                    // and a JSON reply stays parseable.
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                    String output = response.toString();

                    JSONObject jsonResponse = new JSONObject(output);

                    // optString returns an empty string when status is missing, so such a reply
                    // takes the failure branch; the comparison ignores case, so "SUCCESS" also
                    // passes.
                    String status = jsonResponse.optString("status");

                    if ("success".equalsIgnoreCase(status)) {
                        // getJSONObject and getString throw if data or txn_id is absent, so a
                        // malformed success reply becomes an ExceptionToast instead of a flow
                        // step.
                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                        String transactionId = dataObject.getString("txn_id");
                        // The backend's txn_id is passed on as the order id, so the gateway order
                        // and the backend payment share one identifier.
                        activity.runOnUiThread(new PaymentFlowTask(
                                activity, amount, transactionId, 2));
                    } else {
                        activity.runOnUiThread(new PaymentFailureToast(activity,
                                jsonResponse, 2));
                    }
                } catch (Exception e) {
                    // Any failure, from opening the connection to parsing the JSON, is reported
                    // through ExceptionToast mode 2, which puts "Backend Error: " in front of the
                    // message.
                    activity.runOnUiThread(new ExceptionToast(activity, e, 2));
                }
                return;
            }
            case 1: {
                try {
                    // This sends the same request as mode 0. Success continues with
                    // PaymentFlowTask mode 0, which starts the IMB order, and a failed reply uses
                    // failure mode 0, which has no fallback text.
                    String data = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    URL url = new URL("https://app-backend.example/api/ApiController/create_gebo_payment");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty(
                            "token",
                            activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                                    .getString("SignInToken", null)
                    );

                    OutputStream os = conn.getOutputStream();
                    os.write(data.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                    String output = response.toString();

                    JSONObject jsonResponse = new JSONObject(output);

                    String status = jsonResponse.optString("status");

                    if ("success".equalsIgnoreCase(status)) {
                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                        String transactionId = dataObject.getString("txn_id");
                        activity.runOnUiThread(new PaymentFlowTask(
                                activity, amount, transactionId, 0));
                    } else {
                        activity.runOnUiThread(new PaymentFailureToast(activity,
                                jsonResponse, 0));
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new ExceptionToast(activity, e, 0));
                }
                return;
            }
            case 2: {
                try {
                    // This sends the same request again. Success continues with PaymentFlowTask
                    // mode 1 toward the Pay0 order, and exceptions use ExceptionToast mode 1,
                    // which shows the bare message.
                    String data = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    URL url = new URL("https://app-backend.example/api/ApiController/create_gebo_payment");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty(
                            "token",
                            activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                                    .getString("SignInToken", null)
                    );

                    OutputStream os = conn.getOutputStream();
                    os.write(data.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                    String output = response.toString();

                    JSONObject jsonResponse = new JSONObject(output);

                    String status = jsonResponse.optString("status");

                    if ("success".equalsIgnoreCase(status)) {
                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                        String transactionId = dataObject.getString("txn_id");
                        activity.runOnUiThread(new PaymentFlowTask(
                                activity, amount, transactionId, 1));
                    } else {
                        activity.runOnUiThread(new PaymentFailureToast(activity,
                                jsonResponse, 1));
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new ExceptionToast(activity, e, 1));
                }
                return;
            }
            default: {
                try {
                    // This sends the same request again. Success continues with PaymentFlowTask
                    // mode 3 toward the pay-upi order. A failed reply uses failure mode 2 with its
                    // "Txn failed" fallback, and exceptions show the bare message through
                    // ExceptionToast mode 3.
                    String data = "amount=" + URLEncoder.encode(amount, "UTF-8");
                    URL url = new URL("https://app-backend.example/api/ApiController/create_gebo_payment");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty(
                            "token",
                            activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                                    .getString("SignInToken", null)
                    );

                    OutputStream os = conn.getOutputStream();
                    os.write(data.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                    String output = response.toString();

                    JSONObject jsonResponse = new JSONObject(output);

                    String status = jsonResponse.optString("status");

                    if ("success".equalsIgnoreCase(status)) {
                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                        String transactionId = dataObject.getString("txn_id");
                        activity.runOnUiThread(new PaymentFlowTask(
                                activity, amount, transactionId, 3));

                    } else {
                        activity.runOnUiThread(new PaymentFailureToast(activity,
                                jsonResponse, 2));
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new ExceptionToast(activity, e, 3));
                }
                return;
            }

        }
    }
}
