/*
 * A two-button dashboard: both buttons get HistoryOpenListener with this activity, index 0 for the
 * picture history and 1 for the number history.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;

import com.galvirix.gebo.R;

import app.listeners.HistoryOpenListener;

import base.BaseActivity;

public class HistoryDashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_dashboard);
        findViewById(R.id.pictureHistoryButton).setOnClickListener(new HistoryOpenListener(this, 0));
        findViewById(R.id.numberHistoryButton).setOnClickListener(new HistoryOpenListener(this, 1));
    }
}
