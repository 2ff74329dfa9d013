/*
 * Shows the exhibit list with a slide-in filter menu and a search field, and opens a details
 * screen when a row is tapped. The inflated view, the adapter and the filter state live in fields
 * and survive a return from the back stack. Filter buttons and the search field both end in
 * updateWithFiltersAndSearch. It queries the database again with the current excluded filter tags
 * and the search text, then swaps the adapter's list.
 */
package de.solvador.expo.exhibits;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.data.Exhibit;
import de.solvador.expo.data.database.DataBase;

import java.util.ArrayList;
import java.util.List;

public class ExhibitsListFragment extends Fragment {

    public static final String BACKSTACK_TAG = "bs_exhibits";

    ListView mListView;
    ExhibitsListAdapter mListAdapter;

    private View rootView;
    /**
     * Tags of the filter buttons that are currently deselected; setFilter keeps them free of
     * duplicates.
     */
    private ArrayList<String> filters = new ArrayList<String>();
    /**
     * Last submitted search text; it stays empty until the keyboard's search action is first used.
     */
    private String search = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and kept, so coming back from the details screen shows the same
        // list and filter buttons instead of new ones.
        if (rootView == null){

            rootView = inflater.inflate(R.layout.exhibits_overview_fragment, container, false);

            mListAdapter = new ExhibitsListAdapter(getActivity());

            mListView = (ListView) rootView.findViewById(R.id.listView);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    selectItem(pos);
                }
            });

            setupFilters();

        }else{
            // A kept view may still be attached to its old container, and a view can have only one
            // parent, so it is detached before being returned again.
            if(rootView.getParent() != null ){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        // The filter panel starts out invisible each time the view is handed out; showSettings
        // makes it visible again.
        rootView.findViewById(R.id.filtersContainer).setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onResume(){
        // showActionBarButtons gets 2 on resume and 1 on pause, so the change holds only while
        // this screen is in front.
        super.onResume();
        //show buttons
        ((MainActivity)getActivity()).showActionBarButtons(2);
    }

    @Override
    public void onPause(){
        //hide buttons
        ((MainActivity)getActivity()).showActionBarButtons(1);

        super.onPause();
    }

    private void selectItem(int pos){

        Fragment fragment = new ExhibitDetailsFragment();
        // The ListView asks the adapter, which returns the exhibit's database id. It goes under
        // key "i", which ExhibitDetailsFragment reads in onCreate.
        long exhibitID = mListView.getItemIdAtPosition(pos);

        Bundle args = new Bundle();
        args.putLong("i", exhibitID);
        fragment.setArguments(args);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Replacing the content frame and adding to the back stack lets Back return to this
        // fragment, whose kept view onCreateView then reuses.
        fm.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(ExhibitDetailsFragment.BACKSTACK_TAG).commit();
    }

    private void setupFilters(){
        EditText edit = (EditText)rootView.findViewById(R.id.filtersSearch);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled; returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search = ((EditText)v).getText().toString();
                    updateWithFiltersAndSearch();
                    handled = true;
                }
                return handled;
            }
        });

        View.OnClickListener onClk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilter(v);
            }
        };

        Button but = (Button)rootView.findViewById(R.id.filter1);
        // Each button carries as tag the filter string for its index, which setFilter reads. All
        // start selected, which means nothing is excluded and filters starts empty.
        but.setTag(Exhibit.getFiltersForNumber(0));
        but.setSelected(true);
        but.setOnClickListener(onClk);

        but = (Button)rootView.findViewById(R.id.filter2);
        but.setTag(Exhibit.getFiltersForNumber(1));
        but.setSelected(true);
        but.setOnClickListener(onClk);

        but = (Button)rootView.findViewById(R.id.filter3);
        but.setTag(Exhibit.getFiltersForNumber(2));
        but.setSelected(true);
        but.setOnClickListener(onClk);

        but = (Button)rootView.findViewById(R.id.filter4);
        but.setTag(Exhibit.getFiltersForNumber(3));
        but.setSelected(true);
        but.setOnClickListener(onClk);

        but = (Button)rootView.findViewById(R.id.filter5);
        but.setTag(Exhibit.getFiltersForNumber(4));
        but.setSelected(true);
        but.setOnClickListener(onClk);

        but = (Button)rootView.findViewById(R.id.filter6);
        but.setTag(Exhibit.getFiltersForNumber(5));
        but.setSelected(true);
        but.setOnClickListener(onClk);

        but = (Button)rootView.findViewById(R.id.filter7);
        but.setTag(Exhibit.getFiltersForNumber(6));
        but.setSelected(true);
        but.setOnClickListener(onClk);


        View v = rootView.findViewById(R.id.filtersOverlay);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View filtersContainer = rootView.findViewById(R.id.filtersContainer);
                // While the menu is open, a touch on the overlay closes it and is consumed. While
                // it is closed, the touch is passed on.
                if (filtersContainer.isSelected()){
                    hideSettings(filtersContainer);
                    return true;
                }
                return false;
            }
        });

        v = rootView.findViewById(R.id.filtersMenu);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the menu itself is consumed, so it is not handed to views behind
                // it.
                return true;
            }
        });

    }

    /*
        sql database logic
     */

    private void updateWithFiltersAndSearch(){

        // Joins the excluded tags with commas: tags "a" and "b" give "a,b", and an empty list
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < filters.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append( filters.get(i) );
        }

        DataBase db = new DataBase(getActivity());
        // A new DataBase helper is created for each query. The result replaces the adapter's list
        // and triggers a redraw.
        List<Exhibit> items = db.getExhibitsWithFilters(sb.toString(),search);

        mListAdapter.setItems(items);
    }

    /*
     onClick functions
     */
    public void toggleFilters(View v){

        View filtersContainer = rootView.findViewById(R.id.filtersContainer);
        // The container's selected state records whether the menu is open; showSettings and
        // hideSettings set it again to the same value.
        filtersContainer.setSelected(!filtersContainer.isSelected());

        if (filtersContainer.isSelected()){
            showSettings(filtersContainer);
        }else{
            hideSettings(filtersContainer);
        }

    }

    public void setFilter(View v){

        // A selected button means its exhibits are shown. Turning a button off adds its tag to the
        // excluded list and turning it on removes it, and the contains checks keep at most one
        // copy of each tag.
        v.setSelected(!v.isSelected());
        String filter = v.getTag().toString();

        if (v.isSelected() == true){
            if (filters.contains(filter))
                filters.remove(filter);
        }else{
            if (filters.contains(filter) == false)
                filters.add(filter);
        }

        // The query uses the current search text too, so search and filters combine.
        updateWithFiltersAndSearch();

    }

    public void showSettings(View v){

        View overlay = rootView.findViewById(R.id.filtersOverlay);
        View menu = rootView.findViewById(R.id.filtersMenu);

        v.setSelected(true);

        float screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Slides the menu from just past the right screen edge to sit flush with it. With a 1080
        // px screen and a 400 px menu, x goes from 1080 to 680 over 300 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(menu,"x",screenWidth,screenWidth-menu.getWidth());
        anim.setDuration(300);
        anim.start();

        // The container is made visible here because onCreateView leaves it invisible.
        v.setVisibility(View.VISIBLE);

        AlphaAnimation fadeAnim = new AlphaAnimation(0, 1);
        fadeAnim.setDuration(300);
        // fillAfter keeps the overlay at full opacity once the fade ends, instead of jumping back.
        fadeAnim.setFillAfter(true);
        overlay.startAnimation(fadeAnim);

    }
    public void hideSettings(View v){

        View overlay = rootView.findViewById(R.id.filtersOverlay);
        View menu = rootView.findViewById(R.id.filtersMenu);

        v.setSelected(false);

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Runs the slide in reverse, from the open position back to the screen width, so the menu
        // ends just off-screen.
        float x = screenWidth - menu.getWidth();

        ObjectAnimator anim = ObjectAnimator.ofFloat(menu,"x",x,screenWidth);
        anim.setDuration(300);
        anim.start();

        AlphaAnimation fadeAnim = new AlphaAnimation(1, 0);
        fadeAnim.setDuration(300);
        // The overlay stays fully transparent after fading out, while the container itself stays
        // visible.
        fadeAnim.setFillAfter(true);
        overlay.startAnimation(fadeAnim);
    }

}
