/*
 * Loads one exhibitor, picked by the "e" argument, together with its exhibits and job offers from
 * the database in onCreate. It then builds a view with a clickable web address and two swipeable
 * pagers, hiding each section that has no data. onResume swaps the activity title for the
 * exhibitor's name, and onStop restores the saved title and resets the action bar colors.
 * Selecting an exhibit in its pager opens that exhibit's details on the back stack.
 */
package de.solvador.expo.exhibitorlist;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.customviews.CustomPagerAdapter;
import de.solvador.expo.customviews.CustomViewPager;
import de.solvador.expo.customviews.CustomViewPagerListener;
import de.solvador.expo.customviews.PagerIndicatorView;
import de.solvador.expo.data.Exhibit;
import de.solvador.expo.data.Exhibitor;
import de.solvador.expo.data.JobOffer;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.exhibits.ExhibitDetailsFragment;
import de.solvador.expo.utils.Tools;

import java.util.List;

/**Shows the details of one exhibitor.*/
public class ExhibitorDetailsFragment extends Fragment implements CustomViewPagerListener {

	/**Exhibitor to display*/
	Exhibitor mExhibitor;
	/**All exhibits to display of the exhibitor*/
	List<Exhibit> mExhibits;
	CustomViewPager mExhibitsPager;
	
	/**All job offers the exhibitor posted*/
	List<JobOffer> mJobs;
	CustomViewPager mJobOffersPager;
	
	/**Title shown before entering this fragment*/
	private String lastTitle;

	/**Tag passed, so opened fragments can be popped.*/
	public final static String BACKSTACK_TAG = "exhibitor_details";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null){
			// A missing argument gives -1. If no exhibitor matches, mExhibitor stays null and
			// onCreateView returns the inflated layout without filling or hiding any section.
			long id = args.getLong("e", -1);
			DataBase db = new DataBase(getActivity());
			List<Exhibitor> exhibitors = db.getExhibitors();
			// Linear scan over every exhibitor; the first one whose id matches is kept.
			for (Exhibitor ex : exhibitors){
				if (ex.id == id){
					mExhibitor = ex;
					break;
				}
			}
			// Exhibits and jobs are only queried for a found exhibitor, so both lists stay null
			// otherwise.
			if (mExhibitor != null){
				mExhibits = db.getExhibits(mExhibitor.id);
				mJobs = db.getJobs(mExhibitor.id);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exhibitor_details_fragment, container, false);

		if (mExhibitor != null){
			//get/hide url
			if (mExhibitor.url != null && mExhibitor.url.length()>1){
				TextView txtUrl = (TextView)rootView.findViewById(R.id.exhibitor_url);
				txtUrl.setText(mExhibitor.url);
				txtUrl.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	try{
		                	String url = mExhibitor.url;
		                	if (!url.startsWith("http://") && !url.startsWith("https://")){
		                		url = "http://" + url;
		                	}
		                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		                    startActivity(i);
	                	}catch (Exception ex){
	                		Tools.log("Exhibitor", "Unable to parse exhibitors url.", 2);
	                	}
	                }
	            });
			}else{
				rootView.findViewById(R.id.exhibitor_url_container).setVisibility(View.GONE);
			}		

			//setup exhibits adapter handle clicks
			if (mExhibits != null && mExhibits.size() > 0){
				mExhibitsPager = (CustomViewPager) rootView.findViewById(R.id.exponats_pager);
				CustomPagerAdapter adapter = new CustomPagerAdapter(getActivity());
				adapter.setItems(mExhibits);
				mExhibitsPager.setAdapter(adapter);
				// Only the exhibits pager reports selections to this fragment.
				mExhibitsPager.setPagerListener(this);
				
				PagerIndicatorView pi = (PagerIndicatorView)rootView.findViewById(R.id.exponats_pagerindicator);
				mExhibitsPager.setPagerIndicator(pi);
			}else{
				//hide exhibits
				rootView.findViewById(R.id.exhibits_container).setVisibility(View.GONE);
			}
			
			//setup jobs adapter
			if (mJobs != null && mJobs.size() > 0){
				mJobOffersPager = (CustomViewPager) rootView.findViewById(R.id.joboffers_pager);
				CustomPagerAdapter adapter = new CustomPagerAdapter(getActivity());
				adapter.setItems(mJobs);
				// No pager listener is set here, so job offer items do not reach
				// onPagerItemSelected through this pager.
				mJobOffersPager.setAdapter(adapter);
				
				PagerIndicatorView pi = (PagerIndicatorView)rootView.findViewById(R.id.joboffers_pagerindicator);
				mJobOffersPager.setPagerIndicator(pi);
			}else{
				//hide jobs
				rootView.findViewById(R.id.jobs_container).setVisibility(View.GONE);
			}
			
		}

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mExhibitor != null){
			// Saves the title shown before this screen so onStop can restore it; a resume without
			// a stop in between keeps it.
			if (lastTitle == null) lastTitle = getActivity().getTitle().toString();
			getActivity().setTitle(mExhibitor.name);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// lastTitle is only set when onResume saw an exhibitor, so the title and color reset run
		// only after such a resume. Clearing it lets the next resume capture the title again.
		if (lastTitle != null){
			getActivity().setTitle(lastTitle);
			lastTitle = null;
			getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_orange));
			((MainActivity)getActivity()).setActionBarTextColor(Color.WHITE);
		}
	}
	
	@Override
	public void onPagerItemSelected(PagerAdapter pager, Object item) {
		// Create new fragment and transaction
		if (item instanceof Exhibit){
			Fragment newFragment = new ExhibitDetailsFragment();
			long exhibitID = ((Exhibit)item).id;
			Bundle args = new Bundle();
			args.putLong("i", exhibitID);
			newFragment.setArguments(args);
	
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	
			// Replace whatever is in the fragment_container view with this
			// fragment,
			// and add the transaction to the back stack
			transaction.replace(R.id.content_frame, newFragment);
			// The entry is tagged with BACKSTACK_TAG so it can be popped by name.
			transaction.addToBackStack(BACKSTACK_TAG);
	
			// Commit the transaction
			transaction.commit();
		}
	}

}
