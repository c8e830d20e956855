/*
 * Loads the payment URL in a WebView with JavaScript and DOM storage on, and passes
 * PaymentWebViewClient this activity with index 0. The client watches the page, and
 * finishWithResult returns the outcome to the caller. The amount and order id extras are copied
 * into fields before the page loads.
 */
package com.galvirix.gebo.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.listeners.PaymentWebViewClient;

import base.BaseActivity;

import com.galvirix.gebo.R;

/** IMB payment page (extras payment_url, order_id, amount); the URL it reaches decides the result. */
public class ImbPaymentActivity extends BaseActivity {
    public ProgressBar progressBar;
    /**
     * Set true by finishWithResult just before the result is sent; it is not reset in this class.
     */
    public boolean finished;
    public String amount;
    public String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imb_payment);
        progressBar = findViewById(R.id.progressBar);
        amount = getIntent().getStringExtra("amount");
        orderId = getIntent().getStringExtra("order_id");
        WebView webView = findViewById(R.id.paymentWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient(this, 0));
        webView.loadUrl(getIntent().getStringExtra("payment_url"));
    }

    public void finishWithResult(String amount, String orderId, boolean success) {
        finished = true;
        Intent data = new Intent();
        data.putExtra("success", success);
        data.putExtra("order_id", orderId);
        data.putExtra("amount", amount);
        // The caller always gets the same three extras; only the result code differs, RESULT_OK
        // when success is true and RESULT_CANCELED otherwise.
        setResult(success ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
