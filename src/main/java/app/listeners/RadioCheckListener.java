/*
 * Listens for radio selection changes. Index 0 ignores them, and any other index calls
 * PlayingActivity.updateOptions, but only while its gameMode is 6. The checked id itself is never
 * passed on.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.galvirix.gebo.activityclass.PlayingActivity;

import base.BaseActivity;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int index;
    public final BaseActivity owner;

    public RadioCheckListener(BaseActivity owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged (RadioGroup group,int checkedId){
        switch (index) {
            case 0:
                // Changing the payment option needs no action here
                break;
            default:
                if (((PlayingActivity) owner).gameMode==6)
                    ((PlayingActivity) owner).updateOptions();
        }
    }

}
