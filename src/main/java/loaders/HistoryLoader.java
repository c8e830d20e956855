/*
 * Turns a raw JSON history reply into text rows on the UI thread. run hides the activity's
 * progress bar, reads the "data" array, and adds one padded TextView per round to the container. A
 * parse failure or a missing or empty array gives a single "No history" row, and entries that are
 * not objects are skipped.
 */
package loaders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvirix.gebo.activityclass.GeboActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Runs on the UI thread with the history reply: one line per past round, or "No history". */
public final class HistoryLoader implements Runnable {
    public final GeboActivity activity;
    public final LinearLayout container;
    public final String response;
    public final int mode;

    public HistoryLoader(GeboActivity activity, LinearLayout container, String response, int mode) {
        this.activity = activity;
        this.container = container;
        this.response = response;
        this.mode = mode;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        JSONArray rounds = null;
        try {
            // Any exception, such as malformed JSON or a null response, leaves rounds null and is
            // handled below as no history.
            rounds = new JSONObject(response).optJSONArray("data");
        } catch (Exception ignored) {
        }
        if (rounds == null || rounds.length() == 0) {
            addLine("No history");
            return;
        }
        for (int i = 0; i < rounds.length(); i++) {
            JSONObject r = rounds.optJSONObject(i);
            if (r == null) continue;
            // optString gives "" for a missing key, so a row still prints with blank parts; with
            // table 2, card 7, bet 10, result won and win 50 it reads "Table 2 · card 7 · bet ₹10
            // · won ₹50 · " followed by the date.
            addLine("Table " + r.optString("table_no") + " · card " + r.optString("winning_card")
                    + " · bet ₹" + r.optString("bet_amount") + " · " + r.optString("result")
                    + " ₹" + r.optString("win_amount") + " · " + r.optString("date"));
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(activity);
        line.setText(text);
        // Eight pixels above and below; setPadding takes pixels, not dp.
        line.setPadding(0, 8, 0, 8);
        container.addView(line);
    }
}
