/*
 * Shows one exhibit, loaded by id from the database, and tints the activity's action bar with that
 * exhibit's colours while it is on screen. onCreate loads the exhibit from the arguments and
 * onCreateView fills the name, exhibitor, stand and description fields. onResume swaps in the
 * exhibit name as the title. onStop puts back the saved title and the orange bar with white text.
 */
package de.solvador.expo.exhibits;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.data.Exhibit;
import de.solvador.expo.data.database.DataBase;

public class ExhibitDetailsFragment extends Fragment {

    public static final String BACKSTACK_TAG = "exhibit_details";
    Exhibit mExhibit;

    private String lastTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            // The id arrives under key "i", as put there by ExhibitsListFragment.selectItem; a
            // missing key yields -1, which is passed to getExhibit unchanged.
            long id = bundle.getLong("i",-1);
            DataBase db = new DataBase(getActivity());

            mExhibit = db.getExhibit(id);
        }
    }

    @Override
    public void onStop(){
        // lastTitle is set only when onResume had an exhibit, so a screen without one leaves the
        // action bar as it found it. Clearing it afterwards lets the next onResume capture the
        // then current title afresh.
        if (lastTitle != null){
            getActivity().setTitle(lastTitle);
            lastTitle = null;
            getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_orange));
            ((MainActivity)getActivity()).setActionBarTextColor(Color.WHITE);
        }
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mExhibit != null){
            // Remembers the title shown before this screen so onStop can put it back when leaving;
            // a resume without a stop in between keeps it.
            if (lastTitle == null) lastTitle = getActivity().getTitle().toString();
            getActivity().setTitle(mExhibit.name);
            ((MainActivity)getActivity()).setActionBarBackground(mExhibit.getColor());
            ((MainActivity)getActivity()).setActionBarTextColor(mExhibit.getTextColor());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.exhibit_details_fragment,container,false);

        // Without an exhibit the layout is returned with its fields unfilled. The bar colours are
        // applied here as well as in onResume, so they are already set when the view is first
        // built.
        if(mExhibit != null){
            ((MainActivity)getActivity()).setActionBarBackground(mExhibit.getColor());
            ((MainActivity)getActivity()).setActionBarTextColor(mExhibit.getTextColor());

            ((TextView)rootView.findViewById(R.id.exhibit_name)).setText(mExhibit.name);
            ((TextView)rootView.findViewById(R.id.exhibit_exhibitor)).setText(mExhibit.exhibitor_name);
            ((TextView)rootView.findViewById(R.id.exhibit_stand)).setText(mExhibit.standnumber);
            ((TextView)rootView.findViewById(R.id.exhibit_description)).setText(mExhibit.description);

        }

        return rootView;
    }
}
