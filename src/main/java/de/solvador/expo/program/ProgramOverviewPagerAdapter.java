/*
 * Supplies the ViewPager with one ProgramOverviewListFragment per event date. setData builds every
 * page fragment at once from the date list and the date-to-events map. getItem only returns the
 * prebuilt fragment for a position.
 */
package de.solvador.expo.program;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.solvador.expo.data.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramOverviewPagerAdapter extends FragmentStatePagerAdapter
{
	private Context _context;
	private HashMap<String, List<Event>> _data;
	private List<String> _dates;
	private ArrayList<ProgramOverviewListFragment> mFragments;

	public ProgramOverviewPagerAdapter(Context context, FragmentManager fm)
	{
		super(fm);
		_context = context;
		mFragments = new ArrayList<ProgramOverviewListFragment>();
	}

	public void setData(List<String> dates, HashMap<String, List<Event>> data)
	{
		// If either argument is null, the previous pages stay as they are.
		if(dates == null || data == null) return;

		_dates = dates;
		_data = data;
		mFragments = new ArrayList<ProgramOverviewListFragment>();
		
		int count = _dates.size();
		
		for(int i = 0; i < count; ++i)
		{
			// A date missing from the map gives null, which the fragment turns into an empty list.
			mFragments.add(new ProgramOverviewListFragment(_context, _data.get(_dates.get(i))));
		}
		
		notifyDataSetChanged();
	}
	
	public String getKeyAtPosition(int position)
	{
		return _dates != null && _dates.size() > 0 ? _dates.get(position) : "";
	}

	@Override
	public Fragment getItem(int position)
	{		
		String key = getKeyAtPosition(position);		
	
		if(key != null)
		{		
			return mFragments.get(position);
		}
		
		return null;
	}
	
	@Override
 	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop every page after notifyDataSetChanged and call
		// getItem again, so the fragments built in setData are shown.
		return POSITION_NONE;
	}
	
	@Override
	public int getCount()
	{
		return mFragments.size();
	}
}
