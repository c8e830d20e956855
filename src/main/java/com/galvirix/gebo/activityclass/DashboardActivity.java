/*
 * Connects six buttons to the screens they open, with open pairing each button id with the
 * activity class it launches.
 */
package com.galvirix.gebo.activityclass;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

import com.galvirix.gebo.R;

/** The hub of the screens that nothing else opens. */
public class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        open(R.id.dishawarButton, DishawarappActivity.class);
        open(R.id.addCoinButton, AddCoinActivity.class);
        open(R.id.withdrawButton, WithdrawNewActivity.class);
        open(R.id.historyButton, HistoryDashboardActivity.class);
        open(R.id.howToPlayButton, HowtoplayActivity.class);
        open(R.id.contactButton, ContactInfoActivity.class);
    }

    private void open(int buttonId, Class<?> screen) {
        // The lambda captures screen, so each button keeps its own target, and the Intent carries
        // no extras.
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
