package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.R;
import com.galvirix.gebo.activityclass.HistoryDashboardActivity;
import com.galvirix.gebo.activityclass.WonHistoryActivity;

public final class HistoryOpenListener implements View.OnClickListener {
    public final int kind;
    public final HistoryDashboardActivity activity;

    public HistoryOpenListener(HistoryDashboardActivity historyDashboardActivity, int n) {
        this.kind = n;
        this.activity = historyDashboardActivity;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        switch (this.kind) {
            case 0: {
                context.startActivity(new Intent(context, WonHistoryActivity.class).putExtra(context.getString(R.string.history_type_key), 500));
                return;
            }
            default: {
                context.startActivity(new Intent(context, WonHistoryActivity.class).putExtra(context.getString(R.string.history_type_key), 600));
                return;
            }
        }
    }
}
