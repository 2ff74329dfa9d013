package de.solvador.expo.exhibitorlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.solvador.expo.R;
import de.solvador.expo.customviews.IndexSelectorViewListener;
import de.solvador.expo.customviews.IndicesSelectorView;
import de.solvador.expo.data.Exhibitor;
import de.solvador.expo.utils.Tools;

import java.util.HashMap;
import java.util.List;

/**Shows a list of the exhibitors. Uses a {@link ListView} to show a list 
 * of exhibitors. Within the View a custom adapter is used to prepare the list.*/
public class ExhibitorListFragment extends Fragment implements IndexSelectorViewListener {

	/**The ListView instance shown.*/
	ListView mListView;
	/**Tag passed, so opened fragments can be popped.*/
	public final static String BACKSTACK_TAG = "bs_exhibitors";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exhibitors_overview_fragment, container, false);
		
        // Sets up the exhibitors listview - ID: listView
		mListView = (ListView)rootView.findViewById(R.id.listView);
        // The index map below is built from the adapter's list, so positions match the list rows.
        ExhibitorListAdapter adapter = new ExhibitorListAdapter(getActivity());
		mListView.setAdapter(adapter);
        
        //Create IndexSelectionView
        HashMap<String, Integer> map = buildIndicesMap(adapter.mExhibitors);
        IndicesSelectorView indicesView = (IndicesSelectorView)rootView.findViewById(R.id.indicesView);
		indicesView.setOnIndexSelectedListener(this);
		indicesView.setIndicesMap(map);
		indicesView.setListView(mListView);
        
		//handle click
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExhibitorListFragment.this.selectItem(position);				
			}
		});
		
		return rootView;
	}
	
	/**Builds the map of exhibitor list entries, for fast scrolling in the list's views.
	 * @param list All exhibitors which should be shown in the exhibitors list.
	 * @return Returns the map from each first letter to the position of the first
	 * exhibitor starting with it.*/
	private HashMap<String, Integer> buildIndicesMap(List<Exhibitor> list){
		// Throws if the list is null; an exhibitor with an empty or null name also throws at
		// charAt.
		int size = list.size();
		
        HashMap<String, Integer> indicesPositionsMap = new HashMap<String, Integer>();
        for (int i=0;i<size;i++){
			String entry = list.get(i).name;
			// Only the first character of the name is used, upper-cased; for example "apple" gives
			// "A".
			String key = String.valueOf(entry.charAt(0)).toUpperCase();
			// Keeps the first position for each letter; this assumes names sharing a first letter
			// are adjacent.
			if (!indicesPositionsMap.containsKey(key)){
				indicesPositionsMap.put(key, i);
			}
		}

		return indicesPositionsMap;
	}

	/**Shows the details of the exhibitor in the details fragment.
	 * @param position Position of the list representing the exhibitor*/
	private void selectItem(int position) {
		// Create new fragment and transaction
		Fragment newFragment = new ExhibitorDetailsFragment();
		// The row id is the exhibitor's database id, taken from the adapter.
		long exhibitorID = mListView.getItemIdAtPosition(position);
		//bundle params
		Bundle args = new Bundle();
		// The details fragment reads the exhibitor id under key "e".
		args.putLong("e", exhibitorID);
		newFragment.setArguments(args);

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		// Replace whatever is in the fragment_container view with this
		// fragment, and add the transaction to the back stack
		transaction.replace(R.id.content_frame, newFragment);
		transaction.addToBackStack(ExhibitorDetailsFragment.BACKSTACK_TAG);

		// Commit the transaction
		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("Aussteller");
	}

	@Override
	public void indexSelected(int i) {
		Tools.log("IndexSelection", "position:" + i, 0);
	}
}
