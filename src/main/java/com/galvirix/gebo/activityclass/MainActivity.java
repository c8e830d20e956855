/*
 * Home screen: two entries both use MainMenuClickListener with this activity, index 0 for the
 * picture game and 1 for the dashboard. applyClickEffect is a static helper that works on any
 * view.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.view.View;

import app.listeners.MainMenuClickListener;
import base.BaseActivity;

import com.galvirix.gebo.R;

/** The home screen: the picture game and the dashboard. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.geboEntry).setOnClickListener(new MainMenuClickListener(this, 0));
        findViewById(R.id.dashboardEntry).setOnClickListener(new MainMenuClickListener(this, 1));
    }

    /** Shrinks the pressed view a little and lets it spring back. */
    public static void applyClickEffect(View view) {
        // Scales to 90% over 100 ms, then withEndAction starts the return to 100% only after the
        // first animation ends, so one press takes about 200 ms.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(100));
    }
}
