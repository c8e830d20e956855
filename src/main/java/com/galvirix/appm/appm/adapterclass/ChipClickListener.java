/*
 * Each chip gets its own listener holding that chip's index, and every tap passes the index to
 * PlayingPicturesActivity.selectChip, which decides what selecting means.
 */
package com.galvirix.appm.appm.adapterclass;

import android.view.View;

import com.galvirix.gebo.activityclass.PlayingPicturesActivity;

/** A tap on a chip of the picture game selects that chip. */
public final class ChipClickListener implements View.OnClickListener {
    public final int index;
    public final int mode;
    public final PlayingPicturesActivity activity;

    public ChipClickListener(int index, int mode, PlayingPicturesActivity activity) {
        this.index = index;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectChip(index);
    }
}
