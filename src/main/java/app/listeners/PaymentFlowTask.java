/*
 * Chains the deposit flow once the backend has issued an order id, with each instance doing one
 * step and creating the next. The UI-thread modes route 0 to the IMB order (mode 6), 1 to Pay0
 * (4), 3 to pay-upi (5) and 2 to an AmountOrderTask, each on a new thread because the gateway
 * calls block on network I/O. The gateway steps post their outcome back through runOnUiThread: a
 * payment_url opens the payment page, a failed reply shows a PaymentFailureToast and an exception
 * shows an ExceptionToast. The default mode is the page-opening step that pay-upi posts back.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.activityclass.GeboAddFundActivity;
import com.galvirix.gebo.activityclass.Pay0WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Steps of the deposit flow: modes 0-3 start a background order request,
 * modes 4-6 create the order at a gateway, the default opens the payment page.
 */
public final class PaymentFlowTask implements Runnable {
    public final int mode;
    public final GeboAddFundActivity activity;
    /**
     * The amount string from the backend step, such as "500", sent to each gateway unchanged.
     */
    public final String amount;
    /**
     * The backend txn_id; every gateway step sends it as order_id, and the payment page receives
     * it as the order_id extra.
     */
    public final String orderId;

    public PaymentFlowTask(GeboAddFundActivity activity, String amount,
                           String orderId, int mode){
        this.mode = mode;
        this.activity = activity;
        this.amount = amount;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.progressBar.setVisibility(View.GONE);
                // Hiding and then showing the bar in the same UI-thread pass leaves it visible
                // while the background thread runs.
                activity.progressBar.setVisibility(View.VISIBLE);
                // The IMB request runs on a new thread that nothing keeps a reference to, so the
                // flow continues only through what that thread posts back.
                new Thread(new PaymentFlowTask(activity, amount, orderId, 6)).start();
                return;
            }
            case 1: {
                activity.progressBar.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                new Thread(new PaymentFlowTask(activity, amount, orderId, 4)).start();
                return;
            }
            case 2: {
                activity.progressBar.setVisibility(View.GONE);
                // The amount must be a whole-number string such as "1000", which becomes the int
                // 1000 for AmountOrderTask; parseInt throws on any other text, and no catch
                // surrounds this call.
                int parsedAmount = Integer.parseInt(amount);
                activity.progressBar.setVisibility(View.VISIBLE);
                new Thread(new AmountOrderTask(activity, orderId, parsedAmount, 2)).start();
                return;
            }
            case 3: {
                activity.progressBar.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                new Thread(new PaymentFlowTask(activity, amount, orderId, 5)).start();
                return;
            }
            case 4: {
                // Pay0 order
                try {
                    // The form body joins the stored phone number and user name, the activity's
                    // Pay0 key as user_token, the amount, the order id and a fixed redirect URL.
                    // Each value is URL-encoded so that separators inside a value cannot split a
                    // field.
                    String data = "customer_mobile=" + URLEncoder.encode(activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                                            .getString("phoneNumber", null),
                                    "UTF-8") + "&customer_name=" +
                            URLEncoder.encode(activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                                            .getString("userName", null),
                                    "UTF-8") + "&user_token=" +
                            URLEncoder.encode(activity.pay0Key, "UTF-8") + "&amount=" +
                            URLEncoder.encode(amount, "UTF-8") + "&order_id=" +
                            URLEncoder.encode(orderId, "UTF-8") + "&redirect_url=" +
                            URLEncoder.encode("https://app-backend.example/payment-success.php", "UTF-8") + "&remark1=" +
                            URLEncoder.encode("gebo", "UTF-8") + "&remark2=" +
                            URLEncoder.encode("gebo_deposit", "UTF-8");
                    String output;
                    BufferedReader in;
                    String line;
                    URL url = new URL("https://pay0.shop/api/create-order");

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    OutputStream os = conn.getOutputStream();
                    os.write(data.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();

                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();

                    output = response.toString();
                    JSONObject jsonResponse = new JSONObject(output);
                    // optBoolean reads a missing status as false, so only a true value reaches the
                    // result object.
                    boolean status = jsonResponse.optBoolean("status");

                    if (status) {
                        JSONObject result = jsonResponse.getJSONObject("result");
                        String paymentUrl = result.getString("payment_url");

                        // Launcher mode 1 takes the amount in its order-id slot and opens the page
                        // with request code 888.
                        activity.runOnUiThread(
                                new PaymentPageLauncher(activity, paymentUrl, amount, orderId, 1));
                    } else {
                        // Failure mode 5 reaches the default case, which reads "message" and falls
                        // back to "Pay0 order failed"; exceptions use mode 6 and the "Pay0 Error:
                        // " prefix.
                        activity.runOnUiThread(new PaymentFailureToast(activity, jsonResponse, 5));
                    }

                } catch (Exception e) {
                    activity.runOnUiThread(new ExceptionToast(activity, e, 6));
                }
                return;
            }
            case 5: {
                // pay-upi order
                try {
                    // pay-upi takes a JSON body rather than a form, and its credentials go in the
                    // X-API-Key and X-API-Secret headers instead of a body field.
                    JSONObject jsonObject = new JSONObject();
                    String output;
                    BufferedReader in;
                    String line;
                    jsonObject.put("amount", amount);
                    jsonObject.put("order_id", orderId);
                    jsonObject.put("customer_name", activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                            .getString("userName", null));
                    jsonObject.put("description", "Wallet Deposit");
                    jsonObject.put("callback_url", "https://app-backend.example/payment-success.php");
                    URL url = new URL("https://pay-upi.com/api/create-order");

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("X-API-Key", activity.payupiKey);
                    conn.setRequestProperty("X-API-Secret", activity.payupiSecret);

                    OutputStream os = conn.getOutputStream();
                    // getBytes without a charset uses the platform default, which is UTF-8 on
                    // Android.
                    os.write(jsonObject.toString().getBytes());
                    os.flush();
                    os.close();

                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();

                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();

                    output = response.toString();
                    JSONObject jsonResponse = new JSONObject(output);

                    String status = jsonResponse.optString("status");

                    // Unlike the boolean status of Pay0 and IMB, pay-upi reports a "success"
                    // string, compared ignoring case, and nests payment_url under data rather than
                    // result.
                    if ("success".equalsIgnoreCase(status)) {
                        JSONObject data = jsonResponse.getJSONObject("data");

                        String paymentUrl = data.getString("payment_url");
                        // The payment URL is posted back in the amount slot of a mode 7 task,
                        // which falls to the default case and opens the page with startActivity,
                        // so no result code comes back for this gateway.
                        activity.runOnUiThread(
                                new PaymentFlowTask(activity, paymentUrl, orderId, 7));

                    } else {
                        activity.runOnUiThread(new PaymentFailureToast(activity, jsonResponse, 2));
                    }
                } catch (Exception e) {
                    // Mode 7 has no case in ExceptionToast, so the bare message is shown; a failed
                    // reply uses failure mode 2 with its "Txn failed" fallback.
                    activity.runOnUiThread(new ExceptionToast(activity, e, 7));
                }
                return;
            }
            case 6: {
                // IMB order
                try {
                    // The IMB body matches the Pay0 one without customer_name, and it uses the
                    // activity's IMB key as user_token.
                    String data = "customer_mobile=" + URLEncoder.encode(activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                                            .getString("phoneNumber", null),
                                    "UTF-8") + "&user_token=" +
                            URLEncoder.encode(activity.imbKey, "UTF-8") + "&amount=" +
                            URLEncoder.encode(amount, "UTF-8") + "&order_id=" +
                            URLEncoder.encode(orderId, "UTF-8") + "&redirect_url=" +
                            URLEncoder.encode("https://app-backend.example/payment-success.php", "UTF-8") + "&remark1=" +
                            URLEncoder.encode("gebo", "UTF-8") + "&remark2=" +
                            URLEncoder.encode("gebo_deposit", "UTF-8");
                    String output;
                    BufferedReader in;
                    String line;
                    URL url = new URL("https://secure-stage.imb.org.in/api/create-order");

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    OutputStream os = conn.getOutputStream();
                    os.write(data.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();

                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();

                    output = response.toString();
                    JSONObject jsonResponse = new JSONObject(output);

                    boolean status = jsonResponse.optBoolean("status");

                    if (status) {
                        JSONObject result = jsonResponse.getJSONObject("result");
                        String paymentUrl = result.getString("payment_url");
                        // Launcher mode 0 takes its arguments in URL, order id, amount order and
                        // opens the page with request code 5050.
                        activity.runOnUiThread(
                                new PaymentPageLauncher(activity, paymentUrl, orderId, amount, 0));

                    } else {

                        // A failed IMB reply falls back to "IMB Order Failed"; exceptions get the
                        // "IMB Error : " prefix through mode 4.
                        activity.runOnUiThread(new PaymentFailureToast(activity, jsonResponse, 3));

                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new ExceptionToast(activity, e, 4));
                }
                return;
            }
            default: {
                // In this mode the amount field carries the payment URL.
                activity.progressBar.setVisibility(View.GONE);

                // Unlike PaymentPageLauncher, this step sends no amount extra and uses
                // startActivity, so the page returns no result to the activity.
                Intent intent = new Intent(activity, Pay0WebView.class);

                intent.putExtra("payment_url", amount);
                intent.putExtra("order_id", orderId);

                activity.startActivity(intent);
                return;
            }
        }
    }
}
