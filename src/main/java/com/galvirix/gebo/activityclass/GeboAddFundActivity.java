/*
 * Reads the gateway keys from string resources once in onCreate and keeps them in public fields
 * for the payment classes. AddFundClickListener drives the buttons (mode 0 back, 1 to 5 presets, 6
 * submit), and RadioCheckListener watches the gateway group. submitCoins checks the amount, picks
 * a mode from the checked radio button and runs GeboPaymentCreator on a new thread. Payment pages
 * return to onActivityResult, and paymentResultText turns their result into the toast text both
 * here and in AddCoinActivity.
 */
package com.galvirix.gebo.activityclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.listeners.AddFundClickListener;
import app.listeners.GeboPaymentCreator;
import app.listeners.RadioCheckListener;

import base.BaseActivity;

import com.galvirix.gebo.R;

/** Gebo deposit: an amount, a gateway, and the payment flow of that gateway. */
public class GeboAddFundActivity extends BaseActivity {
    public ProgressBar progressBar;
    /**
     * AmountOrderTask reads ekqrKey from this activity, so these keys must be set in onCreate
     * before any payment work starts.
     */
    public String pay0Key;
    public String imbKey;
    public String payupiKey;
    public String payupiSecret;
    public String ekqrKey;
    public EditText amountInput;
    public RadioGroup gatewayGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gebo_add_fund);
        pay0Key = getString(R.string.deposit_pay0_key);
        imbKey = getString(R.string.deposit_imb_key);
        payupiKey = getString(R.string.deposit_payupi_key);
        payupiSecret = getString(R.string.deposit_payupi_secret);
        ekqrKey = getString(R.string.deposit_ekqr_key);
        progressBar = findViewById(R.id.progressBar);
        amountInput = findViewById(R.id.amountInput);
        gatewayGroup = findViewById(R.id.gatewayGroup);
        gatewayGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 0));
        findViewById(R.id.backButton).setOnClickListener(new AddFundClickListener(this, 0));
        findViewById(R.id.preset500).setOnClickListener(new AddFundClickListener(this, 1));
        findViewById(R.id.preset1000).setOnClickListener(new AddFundClickListener(this, 2));
        findViewById(R.id.preset2000).setOnClickListener(new AddFundClickListener(this, 3));
        findViewById(R.id.preset5000).setOnClickListener(new AddFundClickListener(this, 4));
        findViewById(R.id.preset10000).setOnClickListener(new AddFundClickListener(this, 5));
        findViewById(R.id.submitButton).setOnClickListener(new AddFundClickListener(this, 6));
    }

    public void setAmount(String amount) {
        amountInput.setText(amount);
    }

    /** Mode for GeboPaymentCreator: 0 EKQR, 1 IMB, 2 Pay0, 3 pay-upi. */
    public void submitCoins(View view) {
        // Trimming keeps stray spaces from making the field look filled and from breaking the
        // parse.
        String amount = amountInput.getText().toString().trim();
        // A blank, zero or negative amount stops here with a toast before the spinner shows, so
        // "0" and "-5" are refused and "250.50" goes on.
        if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
            Toast.makeText(this, R.string.deposit_invalid_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        int checked = gatewayGroup.getCheckedRadioButtonId();
        // The mode stays 0 when none of the three ids is checked, including when nothing is
        // selected.
        int mode = 0;
        if (checked == R.id.radioImb) {
            mode = 1;
        } else if (checked == R.id.radioPay0) {
            mode = 2;
        } else if (checked == R.id.radioPayUpi) {
            mode = 3;
        }
        // The spinner is shown here, and the worker's UI callbacks hide it, as AmountOrderTask
        // does before opening the payment page.
        progressBar.setVisibility(View.VISIBLE);
        // The network work runs off the UI thread, and the amount passes on as the checked text.
        new Thread(new GeboPaymentCreator(this, amount, mode)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code gets the same handling, so 1001 from AmountOrderTask needs no case of
        // its own.
        Toast.makeText(this, paymentResultText(this, data), Toast.LENGTH_LONG).show();
    }

    /** The text for a payment page's result: Pay0WebView and ImbPaymentActivity send success/amount, WebViewActivityqr status/payment_amount. */
    static String paymentResultText(BaseActivity activity, Intent data) {
        // Either result style counts as success: a true success flag, or a status equal to
        // "success" with case mattering here, unlike the API replies.
        if (data != null && (data.getBooleanExtra("success", false)
                || "success".equals(data.getStringExtra("status")))) {
            // hasExtra picks whichever key was sent, so a page that sent only payment_amount 500
            // yields 500.
            String amount = data.hasExtra("amount") ? data.getStringExtra("amount")
                    : data.getStringExtra("payment_amount");
            return activity.getString(R.string.deposit_payment_success,
                    data.getStringExtra("order_id"), amount);
        }
        // A null Intent, which comes back when a page closes without setting result data, also
        // ends here.
        return activity.getString(R.string.deposit_payment_not_completed);
    }
}
