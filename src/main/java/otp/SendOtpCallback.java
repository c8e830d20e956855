/*
 * Handles the send-OTP reply for AuthActivity, writing directly to the activity's public fields.
 * Both paths first hide the progress bar and re-enable submit, so the form is never left blocked.
 * A status of "success", compared without case, stores the phone in the activity and in
 * preferences. It then switches the screen to OTP entry and starts ActivityCountdownTimer with a
 * disabled resend button. Any other reply shows its message, and a reply with no body shows
 * "Server error".
 */
package otp;

import android.view.View;
import android.widget.Toast;

import app.listeners.ActivityCountdownTimer;

import prefs.AppPreferences;
import com.galvirix.gebo.activityclass.AuthActivity;
import com.galvirix.gebo.responseclass.DataLogIN;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Handles the send-OTP reply: on success AuthActivity switches to OTP entry and the resend countdown starts. */
public final class SendOtpCallback implements Callback<DataLogIN> {
    public final AuthActivity activity;
    public final String phone;
    public final int mode;
    public final boolean flag;

    public SendOtpCallback(AuthActivity activity, String phone, int mode, boolean flag) {
        this.activity = activity;
        this.phone = phone;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
        activity.progressBar.setVisibility(View.GONE);
        activity.submitButton.setEnabled(true);
        DataLogIN body = response.body();
        // A null body, such as from a non-2xx reply, fails this check and goes to the "Server
        // error" toast.
        if (body != null && "success".equalsIgnoreCase(body.getStatus())) {
            activity.mobileNumber = phone;
            // Saved under "phoneNumber" as well as on the activity, so the number is kept beyond
            // this screen's fields.
            AppPreferences.putString(activity, "phoneNumber", phone);
            activity.otpMode = true;
            activity.otpInput.setVisibility(View.VISIBLE);
            activity.resendButton.setVisibility(View.VISIBLE);
            // Shown but disabled, so resend cannot be tapped as soon as the OTP field appears.
            activity.resendButton.setEnabled(false);
            new ActivityCountdownTimer(activity).start();
        } else {
            Toast.makeText(activity, body != null ? body.getMessage() : "Server error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<DataLogIN> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        activity.submitButton.setEnabled(true);
        // A network failure shows "API Failure", which differs from the "Server error" shown for a
        // reply with no body.
        Toast.makeText(activity, "API Failure", Toast.LENGTH_SHORT).show();
    }
}
