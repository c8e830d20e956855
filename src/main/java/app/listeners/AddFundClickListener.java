package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.GeboAddFundActivity;

/** Click handler for the add-fund screen: back, preset amounts and submit. */
public final class AddFundClickListener implements View.OnClickListener {
    /**
     * 0 → back; 1-5 → preset amounts 500, 1000, 2000, 5000, 10000; any other value → submit.
     */
    public final int mode;
    public final GeboAddFundActivity activity;

    public AddFundClickListener(GeboAddFundActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view){
        GeboAddFundActivity activity = this.activity;
        switch(mode){
            case 0: {
                int DEFAULT_MODE = activity.DEFAULT_MODE;
                activity.onBackPressed();
                return;
            }
            case 1: {
                int DEFAULT_MODE = activity.DEFAULT_MODE;
                // Presets are strings. The Gebo flow later parses the amount with
                // Integer.parseInt, so presets must stay whole numbers.
                activity.setAmount("500");
                return;
            }
            case 2: {
                int DEFAULT_MODE = activity.DEFAULT_MODE;
                activity.setAmount("1000");
                return;
            }
            case 3: {
                int DEFAULT_MODE = activity.DEFAULT_MODE;
                activity.setAmount("2000");
                return;
            }
            case 4: {
                int DEFAULT_MODE = activity.DEFAULT_MODE;
                activity.setAmount("5000");
                return;
            }
            case 5: {
                int DEFAULT_MODE = activity.DEFAULT_MODE;
                activity.setAmount("10000");
                return;
            }
            default: {
                activity.submitCoins(view);
                return;
            }

        }

    }
}
