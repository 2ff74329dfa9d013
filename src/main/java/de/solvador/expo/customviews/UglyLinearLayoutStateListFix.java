package de.solvador.expo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UglyLinearLayoutStateListFix extends LinearLayout {

    /**
     * LinearLayout whose own selected state does not spread to its children.
     */
    public UglyLinearLayoutStateListFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // keeps the selected state from being passed on to the children
    @Override
    public void dispatchSetSelected(boolean selected) {

    }
}
