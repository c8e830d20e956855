/*
 * Backs the wallet's withdraw form: onCreate inflates the layout and keeps the amount, bank, UPI,
 * button and layout views in public fields. Nothing in this class reads the inputs or sends a
 * request. The back button, the withdraw button and the method radio group each get a listener
 * built with this activity and a small index, so the fields here are the state those listeners
 * share.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galvirix.gebo.R;

import app.listeners.WithdrawClickListener;
import app.listeners.WithdrawMethodListener;
import base.BaseActivity;

/** The Gebo wallet's withdraw form. */
public class GeboWithdrawActivity extends BaseActivity {
    public EditText amountInput;
    public EditText bankNameInput;
    public EditText holderNameInput;
    public EditText accountNumberInput;
    public EditText ifscInput;
    public EditText upiMobileInput;
    public Button withdrawButton;
    public View bankLayout;
    public View upiLayout;
    /**
     * Never assigned in this class, so it stays null until code outside it sets a value.
     */
    public String selectedMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gebo_withdraw);
        amountInput = findViewById(R.id.amountInput);
        bankNameInput = findViewById(R.id.bankNameInput);
        holderNameInput = findViewById(R.id.holderNameInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        ifscInput = findViewById(R.id.ifscInput);
        upiMobileInput = findViewById(R.id.upiMobileInput);
        withdrawButton = findViewById(R.id.withdrawButton);
        bankLayout = findViewById(R.id.bankLayout);
        upiLayout = findViewById(R.id.upiLayout);
        // One listener class serves both buttons, and the index picks the action: 0 for back, 1
        // for withdraw.
        findViewById(R.id.backButton).setOnClickListener(new WithdrawClickListener(this, 0));
        withdrawButton.setOnClickListener(new WithdrawClickListener(this, 1));
        ((RadioGroup) findViewById(R.id.methodGroup))
                .setOnCheckedChangeListener(new WithdrawMethodListener(this, 0));
    }
}
