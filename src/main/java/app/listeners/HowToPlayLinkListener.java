/*
 * Click handler that opens one of three links stored on HowtoplayActivity: kind 0 opens the
 * how-to-play URL, kind 1 the deposit URL, and any other kind the withdraw URL.
 */
package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.HowtoplayActivity;

public final class HowToPlayLinkListener implements View.OnClickListener {
    public final int kind;
    public final HowtoplayActivity activity;

    public HowToPlayLinkListener(HowtoplayActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The field is read at click time, not when the listener is built, so links filled
                // in later by FetchHowToPlayUrlsTask are picked up.
                activity.openUrl(activity.howToPlayUrl);
                return;
            }
            case 1: {
                activity.openUrl(activity.howToDepositUrl);
                return;
            }
            default: {
                activity.openUrl(activity.howToWithdrawUrl);
                return;
            }
        }
    }
}
