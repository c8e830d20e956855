/*
 * Handles the app-info response that follows OTP login on OTPActivity. A successful HTTP response
 * with a body whose status is "success" caches the banner text, contact details and banner image
 * URLs in AppPreferences. Both onResponse and onFailure then hide the progress bar, start
 * DashboardActivity in a fresh task and finish the OTP screen. A failed app-info call therefore
 * does not hold up the login, and OtpVerifyCallback enqueues this callback after saving the
 * sign-in token.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import prefs.AppPreferences;
import com.galvirix.gebo.activityclass.DashboardActivity;
import com.galvirix.gebo.activityclass.OTPActivity;
import com.galvirix.gebo.responseclass.DataApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AppInfoCallback implements Callback<DataApp> {
    public final OTPActivity activity;

    public AppInfoCallback(OTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DataApp> call, Response<DataApp> response) {

        // Caching needs both an HTTP success and a non-null body; a status other than "success"
        // skips caching but still navigates.
        if (response.raw().isSuccessful() && response.body() != null) {

            DataApp appResponse = response.body();

            if ("success".equalsIgnoreCase(appResponse.getStatus())) {
                AppPreferences.putString(activity, "marTxt", appResponse.getData().getBanner_marquee());
                // The mobile and WhatsApp numbers are stored with a "+91" prefix, while the
                // Telegram channel link is stored unchanged under "phoneNumber2".
                AppPreferences.putString(activity, "phoneNumber1", "+91" + appResponse.getData().getContact_details().getMobile_no_1());
                AppPreferences.putString(activity, "phoneNumber2", appResponse.getData().getContact_details().getTelegram_channel_link());
                AppPreferences.putString(activity, "whtappNumber", "+91" + appResponse.getData().getContact_details().getWhatsapp_no());
                AppPreferences.putString(activity, "posterImages1", appResponse.getData().getBanner_image().getBanner_img_1());
                AppPreferences.putString(activity, "posterImages2", appResponse.getData().getBanner_image().getBanner_img_2());
                AppPreferences.putString(activity, "posterImages3", appResponse.getData().getBanner_image().getBanner_img_3());

            }
        }

        activity.progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(activity, DashboardActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the dashboard
        // does not return to OTP entry.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK
        );
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onFailure(Call<DataApp> call, Throwable t) {
        activity.progressBar.setVisibility(View.GONE);
        // Even if API fails → still go dashboard
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK
        );
        activity.startActivity(intent);
        activity.finish();
    }
}
