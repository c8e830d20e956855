/*
 * Click handler on the history dashboard that opens WonHistoryActivity with an integer extra
 * stored under the key held in R.string.history_type_key: 500 for kind 0 and 600 for any other
 * kind.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.R;
import com.galvirix.gebo.activityclass.HistoryDashboardActivity;
import com.galvirix.gebo.activityclass.WonHistoryActivity;

public final class HistoryOpenListener implements View.OnClickListener {
    /**
     * Fixed at construction; only 0 is told apart, and every other value behaves the same.
     */
    public final int kind;
    public final HistoryDashboardActivity activity;

    public HistoryOpenListener(HistoryDashboardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The extra's key comes from a string resource, so the receiving activity must
                // read it with the same resource.
                activity.startActivity(new Intent(activity, WonHistoryActivity.class).putExtra(activity.getString(R.string.history_type_key), 500));
                return;
            }
            default: {
                activity.startActivity(new Intent(activity, WonHistoryActivity.class).putExtra(activity.getString(R.string.history_type_key), 600));
                return;
            }
        }
    }
}
