/*
 * Handles the two buttons of AuthActivity. Index 0 is the submit button, which either sends an OTP
 * or verifies one depending on activity.otpMode; any other index is the resend button. Each path
 * validates input, then shows the progress bar and disables the pressed button before enqueuing a
 * Retrofit call from ApiClient. A validation failure shows a Toast and returns before any UI state
 * changes, and LoginCallback re-enables the submit button on every outcome of verification.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.AuthActivity;

import otp.SendOtpCallback;

import resend.ResendOtpCallback;

import api.ApiClient;

public final class AuthClickListener implements View.OnClickListener {
    public final int index;
    public final AuthActivity activity;

    public AuthClickListener(AuthActivity activity,int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:

                // In OTP mode the number comes from activity.mobileNumber and is read from the
                // field only when that is empty, so a number stored at send time wins over later
                // edits to the field.
                if (activity.otpMode) {

                    String otp = "";

                    if (activity.otpInput.getText() != null) {
                        otp = activity.otpInput
                                .getText()
                                .toString()
                                .trim();
                    }

// ✅ Use the stored mobile number, else take it from the input field
                    if (TextUtils.isEmpty(activity.mobileNumber)) {
                        activity.mobileNumber = activity.mobileInput.getText() != null
                                ? activity.mobileInput
                                        .getText()
                                        .toString()
                                        .trim()
                                : "";
                    }
                    String phone = activity.mobileNumber;
// ✅ Phone must exist
                    if (TextUtils.isEmpty(phone) || !phone.matches("^[0-9]{10}$")) {
                        Toast.makeText(activity,
                                "Invalid mobile number",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only a minimum length of 4 is checked; longer or non-numeric codes go to
                    // verifyOtp unchanged.
                    if (TextUtils.isEmpty(otp) || otp.length() < 4) {
                        Toast.makeText(activity,
                                "Enter valid OTP",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ✅ SIGN IN PROCESS
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.submitButton.setEnabled(false);

                    ApiClient.getApi()
                            .verifyOtp(phone, otp)
                            .enqueue(new LoginCallback(activity));

                } else {

                    // ✅ SEND OTP

                    String phone = "";

                    if (activity.mobileInput.getText() != null) {
                        phone = activity.mobileInput.getText().toString().trim();
                    }

                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(activity,
                                "Please enter mobile number",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!phone.matches("^[0-9]{10}$")) {
                        Toast.makeText(activity,
                                "Enter valid 10 digit mobile number",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The progress bar and button lock come only after both phone checks pass.
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.submitButton.setEnabled(false);

                    // The referral code is optional, and an empty or null field sends "".
                    String referral = "";
                    if (activity.referralInput.getText() != null) {
                        referral = activity.referralInput.getText().toString().trim();
                    }

                    ApiClient.getApi()
                            .sendOtp(phone, referral)
                            .enqueue(new SendOtpCallback(activity, phone, 11, false));
                }
                break;
            default:

                // Resend depends on mobileNumber being set by an earlier step and does not read
                // the input field.
                if (TextUtils.isEmpty(activity.mobileNumber)) {
                    Toast.makeText(activity,
                            "Mobile number not found",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                activity.progressBar.setVisibility(View.VISIBLE);
                activity.resendButton.setEnabled(false);

                ApiClient.getApi()
                        .resendOtp(activity.mobileNumber)
                        .enqueue(new ResendOtpCallback(activity, 26));
        }
    }

}
