/*
 * Handles the verify-OTP response for AuthActivity. When the status is "success", it stores the
 * sign-in token, marks the user logged in and chains a getAppInfo request handled by AuthCallback.
 * In every other case it hides the progress bar and shows a Toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import prefs.AppPreferences;
import com.galvirix.gebo.activityclass.AuthActivity;
import com.galvirix.gebo.responseclass.DataLogIN;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;

public final class LoginCallback implements Callback<DataLogIN> {
    public final AuthActivity activity;

    public LoginCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {

        // Re-enabled before any check, so every response branch leaves the button usable;
        // onFailure does the same.
        activity.submitButton.setEnabled(true);

        if (!response.raw().isSuccessful() || response.body() == null) {
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Server error", Toast.LENGTH_SHORT).show();
            return;
        }

        DataLogIN loginResponse = response.body();

        if ("success".equalsIgnoreCase(loginResponse.getStatus())) {

            AppPreferences.saveSignInToken(activity, loginResponse.getData().getToken());
            AppPreferences.setLoggedIn(activity, true);

            // The progress bar stays visible while the chained app-info request runs.
            activity.progressBar.setVisibility(View.VISIBLE);



            // Now fetch the app info
            ApiClient.getApi()
                    .getAppInfo("")
                    .enqueue(new AuthCallback(activity));

        } else {
            activity.progressBar.setVisibility(View.GONE);
            // The server's message is shown exactly as sent.
            Toast.makeText(activity, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<DataLogIN> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        activity.submitButton.setEnabled(true);
        Toast.makeText(activity, "API Failure", Toast.LENGTH_SHORT).show();
    }
}
