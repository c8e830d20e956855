/*
 * Adds no drawing or state to View; it keeps only the inflation constructor so layouts can declare
 * it.
 */
package com.galvirix.gebo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The game's particle layer: a plain view the game shows and hides. */
public class ParticleView extends View {
    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
