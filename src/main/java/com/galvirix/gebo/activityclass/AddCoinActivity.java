/*
 * Collects a deposit amount and a gateway choice, then runs CreatePaymentTask on a new thread. The
 * six preset buttons fill the amount field through AddCoinAmountClickListener, using preset
 * indexes 0 to 5. The views are public so that the payment runnables in app.listeners can hide
 * progressBar from outside. The payment page's result returns to onActivityResult.
 */
package com.galvirix.gebo.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.listeners.AddCoinAmountClickListener;
import app.listeners.CreatePaymentTask;

import base.BaseActivity;

import com.galvirix.gebo.R;

/** Deposit through the backend's payment page. */
public class AddCoinActivity extends BaseActivity {
    /**
     * PaymentStartRunnable, PaymentErrorRunnable and PaymentExceptionRunnable hide this spinner
     * when a request ends.
     */
    public ProgressBar progressBar;
    public EditText amountInput;
    public RadioGroup gatewayGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coin);
        progressBar = findViewById(R.id.progressBar);
        amountInput = findViewById(R.id.amountInput);
        gatewayGroup = findViewById(R.id.gatewayGroup);
        findViewById(R.id.coinPreset0).setOnClickListener(new AddCoinAmountClickListener(this, 0));
        findViewById(R.id.coinPreset1).setOnClickListener(new AddCoinAmountClickListener(this, 1));
        findViewById(R.id.coinPreset2).setOnClickListener(new AddCoinAmountClickListener(this, 2));
        findViewById(R.id.coinPreset3).setOnClickListener(new AddCoinAmountClickListener(this, 3));
        findViewById(R.id.coinPreset4).setOnClickListener(new AddCoinAmountClickListener(this, 4));
        findViewById(R.id.coinPreset5).setOnClickListener(new AddCoinAmountClickListener(this, 5));
        findViewById(R.id.submitButton).setOnClickListener(v -> submit());
    }

    public void setAmount(String amount) {
        amountInput.setText(amount);
    }

    /** Kind for CreatePaymentTask: 3 Pay0 (BackgroundTask 0), 2 Pay0 in app (BackgroundTask 1), 0 IMB, 1 QR. */
    void submit() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches none of the
        // ids and keeps the default kind 3.
        int checked = gatewayGroup.getCheckedRadioButtonId();
        int kind = 3;
        if (checked == R.id.radioCoinPay0InApp) {
            kind = 2;
        } else if (checked == R.id.radioCoinImb) {
            kind = 0;
        } else if (checked == R.id.radioCoinQr) {
            kind = 1;
        }
        // The spinner is shown before the thread starts, and the runnables that finish the request
        // hide it again.
        progressBar.setVisibility(View.VISIBLE);
        // The amount goes as trimmed text, so " 250 " becomes "250", and the network work stays
        // off the UI thread.
        new Thread(new CreatePaymentTask(this, amountInput.getText().toString().trim(), kind)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned request code gets the same toast, built by the shared
        // GeboAddFundActivity.paymentResultText.
        Toast.makeText(this, GeboAddFundActivity.paymentResultText(this, data), Toast.LENGTH_LONG).show();
    }
}
