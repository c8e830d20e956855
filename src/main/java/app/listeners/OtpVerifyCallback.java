/*
 * Runs the same login sequence as LoginCallback but for OTPActivity. A "success" status saves the
 * token, sets the logged-in flag and chains getAppInfo into AppInfoCallback, which then opens the
 * dashboard. An HTTP error, a null body or any other status hides the progress bar and shows a
 * Toast. Unlike LoginCallback, it re-enables no button.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import prefs.AppPreferences;
import com.galvirix.gebo.activityclass.OTPActivity;
import com.galvirix.gebo.responseclass.DataLogIN;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;

public final class OtpVerifyCallback implements Callback<DataLogIN> {
    public final OTPActivity activity;

    public OtpVerifyCallback(OTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {

        if (!response.raw().isSuccessful() || response.body() == null) {
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Server error", Toast.LENGTH_SHORT).show();
            return;
        }

        DataLogIN loginResponse = response.body();

        if ("success".equalsIgnoreCase(loginResponse.getStatus())) {
            AppPreferences.saveSignInToken(activity, loginResponse.getData().getToken());
            AppPreferences.setLoggedIn(activity, true);

            // The bar stays up until AppInfoCallback hides it, whichever way that call ends.
            activity.progressBar.setVisibility(View.VISIBLE);
            ApiClient.getApi()
                    .getAppInfo("")
                    .enqueue(new AppInfoCallback(activity));

        } else {
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<DataLogIN> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "API Failure", Toast.LENGTH_SHORT).show();
    }
}
