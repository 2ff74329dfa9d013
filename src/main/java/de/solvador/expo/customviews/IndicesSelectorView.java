/*
 * Builds a vertical strip of sorted section labels from a map of label text to list position, and
 * links it to a ListView in both directions. Touching or dragging across the strip highlights the
 * label under the finger, notifies the listener and smooth-scrolls the list to that section's
 * first row. Scrolling the list by hand highlights the label whose section start reaches the top.
 * A touch on the strip clears needSelectOnScroll so the list's own scroll does not move the
 * highlight, and the flag is set again once the user drags the list. Labels only exist after
 * setIndicesMap; setListView may come before or after it.
 */
package de.solvador.expo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.solvador.expo.R;

import java.util.Arrays;
import java.util.HashMap;

public class IndicesSelectorView extends LinearLayout {

    private IndexSelectorViewListener mListener;
    /**
     * Label text to the list position where its section starts, kept as passed in.
     */
    private HashMap<String, Integer> mIndicesMap;
    /**
     * Reverse lookup from a section's start position to the child index of its label.
     */
    private HashMap<Integer, Integer> mPositionIndexMap;
    private ListView mListView;
    private View lastSelected = null;
    private boolean needSelectOnScroll;

    public IndicesSelectorView(Context context) {
        super(context);
        initialize();
    }

    public IndicesSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        needSelectOnScroll = true;
    }

    public void setListView(ListView listview) {
        // Detaches the previous list so it no longer drives the highlight.
        if (mListView!=null)
            mListView.setOnScrollListener(null);
        mListView = listview;
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
               // Only a finger drag on the list lets list scrolling move the highlight again.
               if (scrollState== SCROLL_STATE_TOUCH_SCROLL)
                   needSelectOnScroll= true;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only positions that start a section have an entry; positions inside a section
                // keep the current highlight.
                // Before setIndicesMap there are no labels to highlight.
                if (needSelectOnScroll && mPositionIndexMap != null && mPositionIndexMap.containsKey(firstVisibleItem)) {
                    if (lastSelected != null)
                        lastSelected.setSelected(false);
                    lastSelected = getChildAt(mPositionIndexMap.get(firstVisibleItem));
                    lastSelected.setSelected(true);
                }
            }
        });
    }

    public void setOnIndexSelectedListener(IndexSelectorViewListener listener) {
        mListener = listener;
    }

    public void setIndicesMap(HashMap<String, Integer> indicesMap) {
        mIndicesMap = indicesMap;
        mPositionIndexMap = new HashMap<Integer, Integer>();
        this.removeAllViews();
        // Weight 1 with full height gives every label an equal share of the strip.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        final Object[] keys = indicesMap.keySet().toArray();
        // Keys sort in natural String order and child i shows keys[i], which lets the touch
        // handler map a child index back to its key. Example: {"B": 12, "A": 0} gives keys [A, B]
        // and a reverse map {0→0, 12→1}.
        Arrays.sort(keys);
        int counter = 0;
        for (Object key : keys) {
            TextView text = new TextView(getContext());
            text.setLayoutParams(params);
            text.setPadding(0, 0, 0, 0);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(getResources().getColorStateList(R.color.text_grey_red));
            text.setText((String) key);
            this.addView(text);
            // If two labels share a start position, the one later in sort order wins.
            mPositionIndexMap.put(indicesMap.get(key), counter++);
        }
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int index = 0;
                // map the touch height onto one of the equally sized index labels
                if (event.getY() > 0) {
                    // Touches at or above the top edge fall back to the first label. Every label
                    // gets an equal share of the height, so with 260 px and 26 labels each takes
                    // 10 px and y = 57 gives index 5; a strip without labels hits none.
                    index = (int) (event.getY() * IndicesSelectorView.this.getChildCount() / IndicesSelectorView.this.getHeight());
                }
                final View newSelection = IndicesSelectorView.this.getChildAt(index);
                if (newSelection != null) {
                    newSelection.setSelected(true);
                    // Only a change of label scrolls, so dragging within one label does not
                    // restart the scroll on every move event.
                    if (lastSelected != newSelection ) {
                        if (lastSelected != null)
                            lastSelected.setSelected(false);
                        needSelectOnScroll = false;
                        pressedIndexButton(mIndicesMap.get(keys[index]));
                    }
                    lastSelected = newSelection;
                }
                // Consumes every event so the whole drag gesture keeps reaching this listener.
                return true;
            }
        });
    }

    private void pressedIndexButton(int position) {
        if (mListener != null)
            mListener.indexSelected(position);
        if (mListView != null) {
            // Puts the section start at the top of the list, animated over 100 ms.
            mListView.smoothScrollToPositionFromTop(position, 0, 100);
        }
    }

}
