/*
 * Keeps the sign-in screen's views and state in public fields so that AuthClickListener can drive
 * the screen. The submit button uses the listener in mode 0 and the resend button uses mode 1.
 * mobileNumber starts as null and otpMode as false, and nothing in this class changes them.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.listeners.AuthClickListener;
import base.BaseActivity;

import com.galvirix.gebo.R;

/** The sign-in screen: sends an OTP to the mobile number, then verifies it. */
public class AuthActivity extends BaseActivity {
    public EditText mobileInput;
    public EditText referralInput;
    public EditText otpInput;
    public Button submitButton;
    public Button resendButton;
    public ProgressBar progressBar;
    public ProgressBar loadingView;
    public String mobileNumber;
    public boolean otpMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        mobileInput = findViewById(R.id.mobileInput);
        referralInput = findViewById(R.id.referralInput);
        otpInput = findViewById(R.id.otpInput);
        submitButton = findViewById(R.id.submitButton);
        resendButton = findViewById(R.id.resendButton);
        progressBar = findViewById(R.id.progressBar);
        // loadingView and progressBar are the same ProgressBar, so showing or hiding through
        // either name affects one spinner.
        loadingView = progressBar;
        submitButton.setOnClickListener(new AuthClickListener(this, 0));
        resendButton.setOnClickListener(new AuthClickListener(this, 1));
    }
}
