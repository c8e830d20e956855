package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.HowtoplayActivity;

public final class HowToPlayLinkListener implements View.OnClickListener {
    public final int kind;
    public final HowtoplayActivity activity;

    public HowToPlayLinkListener(HowtoplayActivity howtoplayActivity, int n) {
        this.kind = n;
        this.activity = howtoplayActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                HowtoplayActivity howtoplayActivity = this.activity;
                howtoplayActivity.openUrl(howtoplayActivity.videoUrl);
                return;
            }
            case 1: {
                HowtoplayActivity howtoplayActivity = this.activity;
                howtoplayActivity.openUrl(howtoplayActivity.guideUrl);
                return;
            }
            default: {
                HowtoplayActivity howtoplayActivity = this.activity;
                howtoplayActivity.openUrl(howtoplayActivity.faqUrl);
                return;
            }
        }
    }
}
