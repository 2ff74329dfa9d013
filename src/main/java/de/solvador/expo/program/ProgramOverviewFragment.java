/*
 * Shows the program as one swipeable list page per event date, with a date headline, left and
 * right arrows, a page indicator and a slide-in filter menu. onCreateView wires the views, then
 * onResume calls loadData, which reads dates and filtered events from DataBase and hands them to
 * ProgramOverviewPagerAdapter. The stage buttons and the family button change the shared filters
 * list and filterFamily, and setFilter reloads the pages with them. setDateTitle keeps the
 * headline and arrows in step with the pager's current page.
 */
package de.solvador.expo.program;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.customviews.PagerIndicatorView;
import de.solvador.expo.data.Event;
import de.solvador.expo.data.database.DataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramOverviewFragment extends Fragment 
{
	public final static String BACKSTACK_TAG = "bs_programm";	
	
	private ViewPager mViewPager;
	private TextView mDateView;
	private Button mButtonleft, mButtonRight;
	
	private HashMap<String, List<Event>> mData;
	private List<String> mDates;
	/**
	 * Tags of the stage buttons that are currently unselected. Every button starts selected, so
	 * the list starts empty.
	 */
	private ArrayList<String> filters = new ArrayList<String>();
	/**
	 * Mirrors the selected state of the tenth filter button and starts true like that button.
	 */
	private boolean filterFamily = true;

	private ProgramOverviewPagerAdapter mAdapter;
	private PagerIndicatorView mIndicatorView; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.program_overview_fragment, container, false);		
		mDateView = (TextView) rootView.findViewById(R.id.headline_program);
		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mButtonleft = (Button) rootView.findViewById(R.id.programLeft);
		mButtonRight = (Button) rootView.findViewById(R.id.programRight);
		
		mButtonleft.setVisibility(View.INVISIBLE);
				
		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mAdapter = new ProgramOverviewPagerAdapter(getActivity(), getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicatorView = (PagerIndicatorView) rootView.findViewById(R.id.programm_pagerindicator);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{						
			// Fires both for swipes and for arrow clicks, so both paths update the headline and
			// the indicator here.
			@Override
			public void onPageSelected(int position) 
			{
				setDateTitle(position);
				mIndicatorView.setSelected(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		mButtonleft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int pos = mViewPager.getCurrentItem() - 1;
				
				if(pos >= 0)
				{
					mViewPager.setCurrentItem(pos, true);
				}
				else
				{
					v.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mButtonRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int pos = mViewPager.getCurrentItem() + 1;
				
				// The last valid index is getCount() - 1: with 5 dates, a click on page 4 hides
				// the arrow instead of moving.
				if(pos <= mAdapter.getCount() - 1)
				{
					mViewPager.setCurrentItem(pos, true);
				}
				else
				{
					v.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// setupFilters reads rootView, so it must run after the inflate above. Before loadData the
		// adapter has no pages, so setDateTitle(0) hides both arrows and leaves the headline
		// empty.
		setupFilters();
		setDateTitle(0);

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((MainActivity)getActivity()).showActionBarButtons(2);
		// Reloads on every resume, so database changes show when the user returns to this screen.
		loadData(false);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		((MainActivity)getActivity()).showActionBarButtons(1);
	}

	private void setDateTitle(int position)
	{
		// Each arrow shows only while there is a page on its side, so with no pages both are hidden.
		mButtonleft.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		mButtonRight.setVisibility(position < mAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
			
		// The headline stays empty when there is no date for the position, for example before any
		// data is loaded.
		mDateView.setText(mDates != null && mDates.size() > position ? Event.getDateHeadline(mDates.get(position)) : "");
	}
		
	public void loadData(boolean moveToToday)
	{
		DataBase db = new DataBase(getActivity());
		mDates = db.getEventDates();
		// Keeps the stage and family filters that the buttons show.
		mData = db.getEventsWithFilters(TextUtils.join(",", filters), filterFamily);
					
		mAdapter.setData(mDates, mData);
		
		// Keeps the title and the indicator on the current page.
		setDateTitle(mViewPager.getCurrentItem());
		// The page count can change on reload, so the indicator is resized before the current page
		// is marked.
		mIndicatorView.setItemCount(mAdapter.getCount());
		mIndicatorView.setSelected(mViewPager.getCurrentItem());
	}

	private View rootView;
	
	private void setupFilters()
	{
		View.OnClickListener filterButtonListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFilter(v, false);
			}
		};
		
		Button filter = (Button)rootView.findViewById(R.id.filter1);
		// Each stage tag keeps its single quotes, so two unselected stages join into
		// 'KarriereBühne','ShowBühne'.
		filter.setTag("'KarriereBühne'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter2);
		filter.setTag("'ShowBühne'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter3);
		filter.setTag("'BühneSieben'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter4);
		filter.setTag("'Campus der Solvador'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter5);
		filter.setTag("'KinderUni'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter6);
		filter.setTag("'HochschulCamp'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter7);
		filter.setTag("'SolvadorPfad'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter8);
		filter.setTag("'Allgemein'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		filter = (Button)rootView.findViewById(R.id.filter9);
		filter.setTag("'Platz der Solvador'");
		filter.setSelected(true);
		filter.setOnClickListener(filterButtonListener);
		
		// The tenth button has no tag; it drives filterFamily instead of the stage list.
		filter = (Button)rootView.findViewById(R.id.filter10);
		filter.setSelected(true);
		filter.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				setFilter(v, true);
			}
		});
		
		View overlay = rootView.findViewById(R.id.filtersOverlay);
		overlay.setOnTouchListener(new View.OnTouchListener() 
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent event) 
		    {
		    	// The overlay takes a touch only while the menu is open, and closes the menu.
		    	// Otherwise the touch passes through to the page below.
		    	boolean consume = false;
		    	View filters = rootView.findViewById(R.id.filtersContainer);
		    	
		    	if(filters.isSelected())
		    	{
				    hideSettings(filters);
				    consume = true;
		    	}
			
			    return consume;
			}
		});
		
		View settings = rootView.findViewById(R.id.filtersMenu);
		settings.setOnTouchListener(new View.OnTouchListener()
		{		
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
			    // Returning false leaves touches on the menu unconsumed by this listener.
			    return false;
			}
		});
	}
	
	public void toggleFilters(View v)
	{
		View filters = rootView.findViewById(R.id.filtersContainer);
		// The container's selected state stands for the menu being open. showSettings and
		// hideSettings then set it again to the same value.
		filters.setSelected(!filters.isSelected());
				
		if(filters.isSelected())
		{
			showSettings(filters);
		}
		else
		{
			hideSettings(filters);
		}
	}
	
	public void setFilter(View v, boolean isFamilyFilter)
	{
		// The button's selected state flips first, and the new state decides whether its tag
		// leaves the list or joins it.
		v.setSelected(!v.isSelected());
		
		if(isFamilyFilter)
		{
			filterFamily = v.isSelected();
		}
		else
		{	
			String filter = v.getTag().toString();
			
			// Selected means the stage is wanted, so its tag leaves the list of unselected stages.
			// The contains checks keep each tag in the list at most once.
			if(v.isSelected())
			{
				if(filters.contains(filter)) 
				{
					filters.remove(filter);
				}		
			}
			else
			{
				if(!filters.contains(filter))
				{
					filters.add(filter);
				}
			}
		}
		
		// Builds the same comma-joined string that loadData gets from TextUtils.join.
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < filters.size(); ++i)
		{
			if(i > 0)
			{
				builder.append(",");
			}
			
			builder.append(filters.get(i));
		}
		
    	DataBase db = new DataBase(getActivity());
    	HashMap<String, List<Event>> items = db.getEventsWithFilters(builder.toString(), filterFamily);
    	
    	// Reuses the dates from the last loadData. If loadData has not run yet, mDates is null and
    	// setData leaves the pages unchanged.
    	mAdapter.setData(mDates, items);
    	mIndicatorView.setItemCount(mAdapter.getCount());
	}
	
	public void showSettings(final View filters)
	{
		View background = rootView.findViewById(R.id.filtersOverlay);
		final View menu = rootView.findViewById(R.id.filtersMenu);
		
		filters.setSelected(true);
		
		float offset = getResources().getDisplayMetrics().widthPixels; 	
		// Slides the menu in from the right edge: on a 1080 px wide screen with a 600 px menu, x
		// runs from 1080 to 480 over 300 ms.
		final ObjectAnimator anim = ObjectAnimator.ofFloat(menu, "x", offset, offset - menu.getWidth());
		
		anim.setDuration(300);
		anim.start();
		
	    filters.setVisibility(View.VISIBLE);
	    
		AlphaAnimation fadeAnim = new AlphaAnimation(0, 1);
		fadeAnim.setDuration(300);
		// fillAfter holds the overlay at full opacity once the fade ends, instead of letting it
		// jump back.
		fadeAnim.setFillAfter(true);
		background.startAnimation(fadeAnim);
	}
	
	public void hideSettings(final View filters)
	{
		View background = rootView.findViewById(R.id.filtersOverlay);
		View menu = rootView.findViewById(R.id.filtersMenu);
		
		filters.setSelected(false);
		
		float offset = getResources().getDisplayMetrics().widthPixels; 	
		// Runs the same path in reverse, ending with x equal to the screen width, just past the
		// right edge.
		final ObjectAnimator anim = ObjectAnimator.ofFloat(menu, "x", offset - menu.getWidth() , offset);
		
		anim.setDuration(300);
		anim.start();		
		
		AlphaAnimation fadeAnim = new AlphaAnimation(1, 0);
		fadeAnim.setDuration(300);
		fadeAnim.setFillAfter(true);
		background.startAnimation(fadeAnim);
	}
}
