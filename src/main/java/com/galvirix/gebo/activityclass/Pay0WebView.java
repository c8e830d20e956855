/*
 * Shows a gateway's payment page with JavaScript, DOM storage and multiple windows on.
 * PaymentWebViewClient (index 1) and PayWebChromeClient (index 0) both get this activity. Back
 * does not close the screen; it opens a leave dialog whose two buttons share
 * PaymentDialogClickListener with the dialog and an index.
 */
package com.galvirix.gebo.activityclass;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.listeners.PayWebChromeClient;
import app.listeners.PaymentDialogClickListener;
import app.listeners.PaymentWebViewClient;

import base.BaseActivity;

import com.galvirix.gebo.R;

/** A gateway's payment page (extras payment_url, order_id, amount). */
public class Pay0WebView extends BaseActivity {
    public String orderId;
    public String amount;
    public boolean dialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay0_web_view);
        orderId = getIntent().getStringExtra("order_id");
        amount = getIntent().getStringExtra("amount");
        WebView webView = findViewById(R.id.paymentWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With multiple windows on, WebView asks the chrome client set below for any new window,
        // instead of loading it in this view.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new PaymentWebViewClient(this, 1));
        webView.setWebChromeClient(new PayWebChromeClient(this, 0));
        webView.loadUrl(getIntent().getStringExtra("payment_url"));
    }

    /** Asks whether to leave the payment: stay, or leave with a cancelled result. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back always opens this dialog and the dialog's
        // buttons decide whether to leave. The root is null because AlertDialog.setView attaches
        // the view.
        View buttons = getLayoutInflater().inflate(R.layout.dialog_leave_payment, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.deposit_leave_message)
                .setView(buttons)
                .setCancelable(false)
                .create();
        // Index 0 is stay and 1 is leave; both get the dialog so they can dismiss it.
        buttons.findViewById(R.id.stayButton).setOnClickListener(new PaymentDialogClickListener(this, dialog, 0));
        buttons.findViewById(R.id.leaveButton).setOnClickListener(new PaymentDialogClickListener(this, dialog, 1));
        // Set before show and never cleared in this class.
        dialogShowing = true;
        dialog.show();
    }
}
