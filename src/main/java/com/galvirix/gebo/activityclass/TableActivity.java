/*
 * Shows the page from the "url" extra in a WebView with only a chrome client, PayWebChromeClient
 * index 1, and no WebViewClient. JavaScript stays at WebView's default, which is off.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galvirix.gebo.R;

import app.listeners.PayWebChromeClient;

import base.BaseActivity;

public class TableActivity extends BaseActivity {

    /**
     * Public so the chrome client, which is given this activity, can reach the progress bar.
     */
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);
        progressBar = findViewById(R.id.progressBar);
        WebView webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new PayWebChromeClient(this, 1));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
