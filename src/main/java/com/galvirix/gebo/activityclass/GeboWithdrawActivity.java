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

/**
 * The Gebo wallet's withdraw form. The inputs keep the names WithdrawClickListener reads; each carries
 * what its hint says: accountNameInput the amount, accountNumberInput the bank name, ifscInput the
 * holder name, withdrawAmountInput the account number, mobileInput the IFSC, upiInput the mobile.
 */
public class GeboWithdrawActivity extends BaseActivity {
    public EditText accountNameInput;
    public EditText accountNumberInput;
    public EditText ifscInput;
    public EditText withdrawAmountInput;
    public EditText mobileInput;
    public EditText upiInput;
    public Button withdrawButton;
    public View bankLayout;
    public View upiLayout;
    public String selectedMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gebo_withdraw);
        accountNameInput = findViewById(R.id.accountNameInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        ifscInput = findViewById(R.id.ifscInput);
        withdrawAmountInput = findViewById(R.id.withdrawAmountInput);
        mobileInput = findViewById(R.id.mobileInput);
        upiInput = findViewById(R.id.upiInput);
        withdrawButton = findViewById(R.id.withdrawButton);
        bankLayout = findViewById(R.id.bankLayout);
        upiLayout = findViewById(R.id.upiLayout);
        findViewById(R.id.backButton).setOnClickListener(new WithdrawClickListener(this, 0));
        withdrawButton.setOnClickListener(new WithdrawClickListener(this, 1));
        ((RadioGroup) findViewById(R.id.methodGroup))
                .setOnCheckedChangeListener(new WithdrawMethodListener(this, 0));
    }
}
