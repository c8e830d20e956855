/*
 * Fetches the payout and withdrawal rules as JSON with a blocking HTTP GET, fills empty limits
 * from saved preferences and builds an HTML summary for display. It also stores the Telegram link
 * on the activity for the contact buttons. Mode 0 does this network work and must run off the UI
 * thread. Any exception there posts a second instance in mode 1 to the UI thread, which only shows
 * a failure toast.
 */
package app.listeners;

import android.widget.Toast;

import com.galvirix.gebo.activityclass.ContactInfoActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import tasks.ResponseUiRunnable;

// Loads the contact rules from the server and shows them as HTML; mode 1 shows a failure toast
public final class RulesLoader implements Runnable {

    /**
     * 0 loads and renders the rules; every other value shows the failure toast and must be run on
     * the UI thread.
     */
    public final int mode;
    public final ContactInfoActivity activity;

    public RulesLoader(ContactInfoActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void run() {
        ContactInfoActivity a = this.activity;
        switch (mode) {
            case 0: {
                try {
                    HttpURLConnection conn =
                            (HttpURLConnection) new URL("https://rules.example/api/contact_rules.php").openConnection();
                    conn.setRequestMethod("GET");
                    // Both timeouts are 10 s, so an unreachable host fails into the catch instead
                    // of blocking the thread indefinitely.
                    conn.setConnectTimeout(10000); conn.setReadTimeout(10000);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) sb.append(line);
                    reader.close();

                    JSONObject json = new JSONObject(sb.toString());
                    // A false or missing status returns silently, and neither the HTML nor a toast
                    // is posted.
                    if (!json.optBoolean("status")) return;

                    JSONObject data = json.getJSONObject("data");
                    String minDep = data.optString("minimum_deposit", "");
                    String minWit = data.optString("minimum_withdraw", "");
                    String maxWit = data.optString("maximum_withdraw", "");
                    String openT = data.optString("withdraw_open_time", "");
                    String closeT = data.optString("withdraw_close_time", "");
                    String comm = data.optString("commission_percent", "0");
                    // The link is stored before the fallbacks and rate parsing, so it is already
                    // set even if a later step throws.
                    a.telegramLink = data.optString("telegram_link", "");

                    // Use local fallbacks when the API value is empty
                    if (minDep.isEmpty()) minDep = a.getPref("minAddamountPoints", "500");
                    if (minWit.isEmpty()) minWit = a.getPref("minextractcoins", "1000");
                    if (maxWit.isEmpty()) maxWit = a.getPref("maxextractcoins", "100000");

                    JSONArray rates = data.optJSONArray("game_rates");
                    if (rates != null) {
                        for (int i = 0; i < rates.length(); i++) {
                            JSONObject r = rates.getJSONObject(i);
                            String n = r.optString("name", "").trim().toLowerCase();
                            if (!n.contains("left") && !n.contains("right") && !n.contains("jodi")) {
                                r.optString("name", "").getClass();
                            }
                            r.optString("cost_amount", "10");
                            r.optString("earning_amount", "0");
                        }
                    }

                    // The two rate lines are fixed text. The minimum amounts, withdrawal window
                    // and commission come from the reply, and the maximum goes through
                    // formatWithCommas.
                    String html =
                            "<font color='#138A19'>\ud83d\udfe2 <b>Andar / Bahar Haruf:</b> ₹10"
                                    + " → ₹96</font><br>"
                                    + "<font color='#D6A600'>\ud83d\udfe1 <b>Jodi:</b> ₹10"
                                    + " → ₹960</font><br>"
                                    + "\ud83d\udcb5 <b>Minimum Deposit:</b> ₹" + minDep + "<br>"
                                    + "\ud83d\udcb8 <b>Minimum Withdrawal:</b> ₹" + minWit + "<br>"
                                    + "\ud83d\udcc8 <b>Max Withdrawal (Daily):</b> ₹"
                                    + ContactInfoActivity.formatWithCommas(maxWit) + "<br>"
                                    + "\u23f0 <b>Withdrawal Time:</b> " + openT + " – " + closeT + "<br>"
                                    + "\ud83d\udd01 <b>Refer & Earn:</b> " + comm + "% Commission Lifetime<br>"
                                    + "\ud83d\udcde <b>मदद के लिए WhatsApp या Telegram करें</b>";

                    // The HTML is handed to the UI thread because in mode 0 this method runs on a
                    // background thread.
                    a.runOnUiThread(new ResponseUiRunnable(10, a, html));
                } catch (Exception e) {
                    a.runOnUiThread(new RulesLoader(a, 1));
                }
                break;
            }
            default:
                // Toast on UI thread
                Toast.makeText(a, "Rules load failed", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
