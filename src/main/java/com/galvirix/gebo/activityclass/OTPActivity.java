/*
 * Reads the mobile number from the "mobile" extra, and on Verify sends it with the typed OTP
 * through ApiClient. The button check stops empty input before any request is made. The reply goes
 * to OtpVerifyCallback, which is given this activity and so reaches progressBar, otpInput and
 * mobileNumber through the public fields.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import api.ApiClient;
import app.listeners.OtpVerifyCallback;
import base.BaseActivity;

import com.galvirix.gebo.R;

/** Verifies the OTP sent to the mobile number given in the "mobile" extra. */
public class OTPActivity extends BaseActivity {
    public ProgressBar progressBar;
    public EditText otpInput;
    public String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // Null if the extra is missing; it is sent as it stands.
        mobileNumber = getIntent().getStringExtra("mobile");
        progressBar = findViewById(R.id.progressBar);
        otpInput = findViewById(R.id.otpInput);
        Button verifyButton = findViewById(R.id.verifyButton);
        verifyButton.setOnClickListener(v -> {
            // Trimming means input made only of spaces counts as empty and is refused.
            String otp = otpInput.getText().toString().trim();
            if (TextUtils.isEmpty(otp)) {
                Toast.makeText(this, "Enter OTP", Toast.LENGTH_SHORT).show();
                return;
            }
            // Made visible here and not hidden again in this class.
            progressBar.setVisibility(View.VISIBLE);
            ApiClient.getApi().verifyOtp(mobileNumber, otp).enqueue(new OtpVerifyCallback(this));
        });
    }
}
