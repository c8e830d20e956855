/*
 * One listener class serves every button on the add-fund screen, and the mode passed to the
 * constructor picks the action taken on click; the mode is fixed per instance, so each button
 * needs its own listener.
 */
package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.GeboAddFundActivity;

/** Click handler for the add-fund screen: back, preset amounts and submit. */
public final class AddFundClickListener implements View.OnClickListener {
    public final int mode;
    public final GeboAddFundActivity activity;

    public AddFundClickListener(GeboAddFundActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view){
        // Mode 0 goes back, and modes 1 to 5 fill the amount with 500, 1000, 2000, 5000 or 10000;
        // any other mode, a negative one included, submits using the clicked view.
        switch(mode){
            case 0: {
                activity.onBackPressed();
                return;
            }
            case 1: {
                activity.setAmount("500");
                return;
            }
            case 2: {
                activity.setAmount("1000");
                return;
            }
            case 3: {
                activity.setAmount("2000");
                return;
            }
            case 4: {
                activity.setAmount("5000");
                return;
            }
            case 5: {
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
