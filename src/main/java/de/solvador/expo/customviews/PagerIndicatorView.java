/*
 * Shows one small dot per pager page in a horizontal row and highlights the current page.
 * setItemCount adds or removes dots at the end to match the page count, and setSelected marks the
 * dot at one position; each dot shows its state only by swapping its background drawable.
 */
package de.solvador.expo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.solvador.expo.R;
import de.solvador.expo.utils.Tools;

public class PagerIndicatorView extends LinearLayout {

    private Context mContext;

    public PagerIndicatorView(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setItemCount(int count) {
        int oldCount = this.getChildCount();
        if (oldCount == count) return;
        // Removes surplus dots from the end so the existing ones keep their order; a single page
        // keeps none.
        for (int i = oldCount-1; i>=(count > 1 ? count : 0); i--) {
            this.removeViewAt(i);
        }
        // A single page gets no dot.
        if (count > 1) {
            // New dots are appended after the existing ones and have no background until
            // setSelected is called.
            for (int i = oldCount; i < count; i++) {
                IndicatorView indicator = new IndicatorView(mContext);
                this.addView(indicator);
            }
        }
    }

    public void setSelected(int position) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // A position outside the range leaves every dot passive.
            this.getChildAt(i).setSelected(i==position);
        }
    }

    private class IndicatorView extends View {

        public IndicatorView(Context context) {
            super(context);
            int innerMargin = Tools.dp(2, context);
            int diameter = Tools.dp(5, context);
            LayoutParams params = new LayoutParams(diameter, diameter);
            params.setMargins(innerMargin, 0, innerMargin, 0);
            this.setLayoutParams(params);
        }

        @Override
        public void setSelected(boolean selected) {
            // Does not call super.setSelected, so the view's selected state is untouched and only
            // the drawable changes.
            super.setBackgroundResource(selected?R.drawable.indicator_active:R.drawable.indicator_passive);
        }

    }
}
