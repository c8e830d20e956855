/*
 * Starts one of two screens from MainActivity when run, and the mode fixed at construction picks
 * which one.
 */
package app.listeners;

import android.content.Intent;

import com.galvirix.gebo.activityclass.DashboardActivity;
import com.galvirix.gebo.activityclass.GeboActivity;
import com.galvirix.gebo.activityclass.MainActivity;

/** Opens a screen from MainActivity's menu: mode 1 the picture game's lobby, else the dashboard. */
public final class MainNavigationTask implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainNavigationTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Every mode except 1, including 0 and negative values, opens DashboardActivity.
        switch (mode) {
            case 1:
                activity.startActivity(new Intent(activity, GeboActivity.class));
                break;
            default:
                activity.startActivity(new Intent(activity, DashboardActivity.class));
        }
    }
}
