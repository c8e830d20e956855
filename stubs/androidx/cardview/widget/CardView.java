// Stand-in for androidx.cardview's CardView (an outside library that can't run here): a plain
// FrameLayout, enough for the layouts that hold one.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    /**
     * Only the two-argument constructor exists here, while androidx's CardView also has
     * one-argument and three-argument constructors.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
