/*
 * Hides whichever view directly contains the tapped view, so this listener must be set on a child
 * of the overlay it should close.
 */
package app.listeners;

import android.view.View;

/** A tap on a dismiss area hides the overlay (its parent view) that holds it. */
public final class DismissClickListener implements View.OnClickListener {
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        ((View) v.getParent()).setVisibility(View.GONE);
    }
}
