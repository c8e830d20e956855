/*
 * Loads the QR payment URL with JavaScript and DOM storage on. The gateway type, amount and order
 * id extras are copied into public fields before loading, because PaymentWebViewClient is given
 * this activity with index 2.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.listeners.PaymentWebViewClient;

import base.BaseActivity;

import com.galvirix.gebo.R;

/** QR payment page (extras gateway, payment_url, amount, order_id). */
public class WebViewActivityqr extends BaseActivity {
    public ProgressBar progressBar;
    /**
     * Null if the "gateway" extra is missing; it is not checked here.
     */
    public String gatewayType;
    public String paymentAmount;
    public String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_qr);
        progressBar = findViewById(R.id.progressBar);
        gatewayType = getIntent().getStringExtra("gateway");
        paymentAmount = getIntent().getStringExtra("amount");
        orderId = getIntent().getStringExtra("order_id");
        WebView webView = findViewById(R.id.paymentWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient(this, 2));
        webView.loadUrl(getIntent().getStringExtra("payment_url"));
    }
}
