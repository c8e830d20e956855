/*
 * A TextView with only the two-argument constructor used when inflating from layout XML;
 * setSeconds writes the plain number.
 */
package com.galvirix.gebo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The round's countdown: shows the seconds left. */
public class CountdownView extends TextView {
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeconds(int seconds) {
        // No padding or units: 5 shows as "5" and 12 as "12".
        setText(String.valueOf(seconds));
    }
}
