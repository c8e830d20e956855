/*
 * Shows three how-to links, each tied by HowToPlayLinkListener's index (0, 1, 2) to one of the
 * three URL fields. FetchHowToPlayUrlsTask is given this activity after the listeners are set.
 * openUrl opens a chosen URL in TableActivity.
 */
package com.galvirix.gebo.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvirix.gebo.R;

import app.listeners.FetchHowToPlayUrlsTask;
import app.listeners.HowToPlayLinkListener;

import base.BaseActivity;

public class HowtoplayActivity extends BaseActivity {

    /**
     * Start empty, so a tap before any value is set reaches openUrl's empty check and shows a
     * toast.
     */
    public String howToPlayUrl = "";
    public String howToDepositUrl = "";
    public String howToWithdrawUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoplay);
        findViewById(R.id.howToPlayLink).setOnClickListener(new HowToPlayLinkListener(this, 0));
        findViewById(R.id.howToDepositLink).setOnClickListener(new HowToPlayLinkListener(this, 1));
        findViewById(R.id.howToWithdrawLink).setOnClickListener(new HowToPlayLinkListener(this, 2));
        new FetchHowToPlayUrlsTask(this).execute();
    }

    /**
     * Null and empty both count as missing and only show a toast; any other string is passed to
     * TableActivity as its "url" extra.
     */
    public void openUrl(String url) {
        if (url == null || url.isEmpty()) {
            Toast.makeText(this, "URL not available", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, TableActivity.class).putExtra("url", url));
    }
}
