/*
 * Withdraw screen: onCreate reads the sign-in token once, loads the user's profile into userData,
 * and wires the method group to WithdrawMethodListener with index 1. submit checks the amount and
 * selectedMethod, then sends every field to the withdraw call. The same token is used for both
 * requests, and the reply's message, or "API Failure", is shown as a toast.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galvirix.gebo.R;
import com.galvirix.gebo.responseclass.DataLogIN;

import api.ApiClient;
import app.listeners.WithdrawMethodListener;
import base.BaseActivity;
import prefs.AppPreferences;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Withdraw from the main wallet; the chosen method's fields are filled from the user's profile. */
public class WithdrawNewActivity extends BaseActivity {
    public View bankLayout;
    public View upiLayout;
    public EditText mobileNumberInput;
    public EditText bankNameInput;
    public EditText holderNameInput;
    public EditText accountNumberInput;
    public EditText ifscInput;
    public EditText amountInput;
    public ProgressBar progressBar;
    /**
     * Empty or null until the method listener sets it; submit refuses to send while it is empty.
     */
    public String selectedMethod;
    /**
     * Stays null if the profile call fails or returns no body, so code reading it must allow null.
     */
    public DataLogIN.Data userData;
    /**
     * Read once here; a token changed later is not seen by submit.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_new);
        bankLayout = findViewById(R.id.bankLayout);
        upiLayout = findViewById(R.id.upiLayout);
        mobileNumberInput = findViewById(R.id.mobileNumberInput);
        bankNameInput = findViewById(R.id.bankNameInput);
        holderNameInput = findViewById(R.id.holderNameInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        ifscInput = findViewById(R.id.ifscInput);
        amountInput = findViewById(R.id.amountInput);
        progressBar = findViewById(R.id.progressBar);
        ((RadioGroup) findViewById(R.id.methodGroup))
                .setOnCheckedChangeListener(new WithdrawMethodListener(this, 1));
        findViewById(R.id.submitButton).setOnClickListener(v -> submit());
        token = AppPreferences.get(this).getString("SignInToken", "");

        // The same progress bar is shared with submit, so whichever call finishes first hides it.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApi().getProfile(token).enqueue(new Callback<DataLogIN>() {
            @Override
            public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
                progressBar.setVisibility(View.GONE);
                // A null body leaves userData unchanged and shows no message.
                if (response.body() != null) {
                    userData = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<DataLogIN> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(WithdrawNewActivity.this, "API Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refuses an empty amount first, then a missing method, and sends only when both are present.
     */
    private void submit() {
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "Enter amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(selectedMethod)) {
            Toast.makeText(this, "Select method", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The bank fields and the mobile number are always sent, each trimmed, whichever method is
        // chosen; a hidden layout's fields go with whatever text they hold.
        ApiClient.getApi().withdraw(token, amount, selectedMethod,
                bankNameInput.getText().toString().trim(), holderNameInput.getText().toString().trim(),
                accountNumberInput.getText().toString().trim(), ifscInput.getText().toString().trim(),
                mobileNumberInput.getText().toString().trim()).enqueue(new Callback<DataLogIN>() {
            @Override
            public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
                progressBar.setVisibility(View.GONE);
                // A non-2xx reply has a null body in Retrofit, so it shows "API Failure" like a
                // network failure.
                String message = response.body() != null ? response.body().getMessage() : "API Failure";
                Toast.makeText(WithdrawNewActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DataLogIN> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(WithdrawNewActivity.this, "API Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
