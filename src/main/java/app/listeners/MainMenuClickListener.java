/*
 * Click handler for main menu items that plays MainActivity's click effect on the tapped view and
 * then schedules a MainNavigationTask.
 */
package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.MainActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainActivity.applyClickEffect(view);
                // Kind 0 posts a task with argument 1 and every other kind posts one with 0;
                // postDelayed runs it on the view's UI thread 200 ms after the effect is applied.
                view.postDelayed(new MainNavigationTask(activity, 1), 200L);
                return;
            }
            default: {
                MainActivity.applyClickEffect(view);
                view.postDelayed(new MainNavigationTask(activity, 0), 200L);
                return;
            }
        }
    }
}
