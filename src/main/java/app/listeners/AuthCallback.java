/*
 * Handles the startup configuration reply. When the HTTP call succeeds, has a body and its status
 * reads "success" in any case, it copies the marquee text, contact numbers, channel link and three
 * banner image references into app preferences. On both the response and failure paths it then
 * hides the loading view and replaces the task with the main screen, so startup never stalls on
 * this request.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.activityclass.AuthActivity;
import com.galvirix.gebo.activityclass.MainActivity;
import com.galvirix.gebo.responseclass.DataApp;

import retrofit2.Call;
import retrofit2.Callback;

import prefs.AppPreferences;

// Callback that stores banner and contact details then goes to main
public final class AuthCallback implements Callback {

    /**
     * The screen that issued the request; its loading view is hidden and it is finished when
     * either callback arrives.
     */
    public final AuthActivity activity;

    public AuthCallback(AuthActivity a) {
        this.activity = a;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        activity.loadingView.setVisibility(View.GONE);
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK leaves the main screen as the only activity, so Back cannot
        // return to this screen.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response response) {
        if (response.raw().isSuccessful() && response.body() != null) {
            DataApp d = (DataApp) response.body();
            if ("success".equalsIgnoreCase(d.getStatus())) {
                AppPreferences.putString(activity, "marTxt", d.getData().getBanner_marquee());
                // "+91" is prepended to the raw mobile and WhatsApp values, while the channel link
                // is stored as-is under the "phoneNumber2" key.
                AppPreferences.putString(activity, "phoneNumber1", "+91" + d.getData().getContact_details().getMobile_no_1());
                AppPreferences.putString(activity, "phoneNumber2", d.getData().getContact_details().getTelegram_channel_link());
                AppPreferences.putString(activity, "whtappNumber", "+91" + d.getData().getContact_details().getWhatsapp_no());
                AppPreferences.putString(activity, "posterImages1", d.getData().getBanner_image().getBanner_img_1());
                AppPreferences.putString(activity, "posterImages2", d.getData().getBanner_image().getBanner_img_2());
                AppPreferences.putString(activity, "posterImages3", d.getData().getBanner_image().getBanner_img_3());
            }
        }
        activity.loadingView.setVisibility(View.GONE);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        activity.startActivity(intent);
        activity.finish();
    }
}
