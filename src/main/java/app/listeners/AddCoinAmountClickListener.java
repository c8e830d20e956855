/*
 * Maps a preset amount button to a fixed amount string, which it passes to
 * AddCoinActivity.setAmount; the index given at construction chooses the button.
 */
package app.listeners;

import android.view.View;

import com.galvirix.gebo.activityclass.AddCoinActivity;

public final class AddCoinAmountClickListener implements View.OnClickListener {
    public final int index;
    public final AddCoinActivity activity;

    public AddCoinAmountClickListener(AddCoinActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Indexes 0 to 4 give "500", "1000", "5000", "10000" and "1000", and any other index gives
        // "2000", all passed as strings.
        switch (this.index) {
            case 0:
                this.activity.setAmount("500");
                return;
            case 1:
                this.activity.setAmount("1000");
                return;
            case 2:
                this.activity.setAmount("5000");
                return;
            case 3:
                this.activity.setAmount("10000");
                return;
            case 4:
                this.activity.setAmount("1000");
                return;
            default:
                this.activity.setAmount("2000");
        }
    }
}
