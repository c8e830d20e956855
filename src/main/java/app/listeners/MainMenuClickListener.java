package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.MainActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int n) {
        this.kind = n;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                MainActivity.applyClickEffect(view);
                view.postDelayed((Runnable)new MainNavigationTask(mainActivity, 1), 200L);
                return;
            }
            default: {
                MainActivity.applyClickEffect(view);
                view.postDelayed((Runnable)new MainNavigationTask(mainActivity, 0), 200L);
                return;
            }
        }
    }
}
