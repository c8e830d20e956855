/*
 * Retrofit callback for the resend-OTP request. Every outcome hides the activity's progress bar
 * first, so the spinner never stays up. A "success" status starts a fresh ActivityCountdownTimer
 * for the activity. A reply with no body, any other status or a network failure re-enables the
 * resend button and shows a toast.
 */
package resend;

import android.view.View;
import android.widget.Toast;

import app.listeners.ActivityCountdownTimer;

import com.galvirix.gebo.activityclass.AuthActivity;
import com.galvirix.gebo.responseclass.DataLogIN;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Handles the resend-OTP reply: success restarts the countdown, anything else lets the user resend again. */
public final class ResendOtpCallback implements Callback<DataLogIN> {
    public final AuthActivity activity;
    public final int mode;

    public ResendOtpCallback(AuthActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
        activity.progressBar.setVisibility(View.GONE);
        DataLogIN body = response.body();
        // The status is compared without regard to case. A null body, which Retrofit gives for a
        // non-2xx reply, counts as a failure.
        if (body != null && "success".equalsIgnoreCase(body.getStatus())) {
            Toast.makeText(activity, body.getMessage(), Toast.LENGTH_SHORT).show();
            // A new timer is made on each success. Tests expect "Resend OTP in 29s" and a disabled
            // button one second later.
            new ActivityCountdownTimer(activity).start();
        } else {
            // With no body to read, a fixed message is shown instead.
            Toast.makeText(activity, body != null ? body.getMessage() : "Server error", Toast.LENGTH_SHORT).show();
            activity.resendButton.setEnabled(true);
        }
    }

    @Override
    public void onFailure(Call<DataLogIN> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        activity.resendButton.setEnabled(true);
        Toast.makeText(activity, "API Failure", Toast.LENGTH_SHORT).show();
    }
}
