/*
 * Carries text produced off the main thread back onto it and applies it to the owning screen,
 * which is picked by mode. Callers must post it to the UI thread because it touches views
 * directly. The owner's type must match the mode or the cast fails.
 */
package tasks;

import android.text.Html;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.ContactInfoActivity;
import com.galvirix.gebo.activityclass.GeboWithdrawActivity;

import org.json.JSONObject;

/**
 * Shows a worker thread's reply on the UI thread. Mode 10: the contact rules as HTML. Mode 14: the
 * withdraw reply, whose success closes the screen.
 */
public final class ResponseUiRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final String text;

    public ResponseUiRunnable(int mode, Object owner, String text) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        switch (mode) {
            // Legacy HTML mode renders block tags with blank lines between them.
            case 10:
                ((ContactInfoActivity) owner).rulesText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                break;
            default:
                // Every mode other than 10 lands here, so owner must be a GeboWithdrawActivity.
                GeboWithdrawActivity activity = (GeboWithdrawActivity) owner;
                // The button is restored before parsing, so even an unreadable reply lets the user
                // try again.
                activity.withdrawButton.setEnabled(true);
                activity.withdrawButton.setText("Withdraw");
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (Exception e) {
                    // If the reply is not JSON, the screen stays open.
                    Toast.makeText(activity, "Invalid server response", Toast.LENGTH_SHORT).show();
                    return;
                }
                // optString gives "" for a missing key, so a reply with no status toasts an empty
                // message and never closes the screen.
                Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
                if ("success".equalsIgnoreCase(json.optString("status"))) {
                    activity.finish();
                }
        }
    }
}
