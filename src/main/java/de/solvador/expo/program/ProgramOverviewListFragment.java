/*
 * One pager page: a ListView of one date's events backed by ProgramOverviewListAdapter, where
 * tapping a row toggles its expanded details. The pager adapter creates it with that day's list.
 * The list adapter is built in the constructor, or in onCreateView when the system re-creates the
 * fragment through the no-argument constructor.
 */
package de.solvador.expo.program;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.solvador.expo.R;
import de.solvador.expo.data.Event;

import java.util.ArrayList;
import java.util.List;

public class ProgramOverviewListFragment extends Fragment
{
	ProgramOverviewListAdapter mListAdapter;
	ListView mListView;
	List<Event> mListItems;
	
	/**
	 * Used when the system re-creates the page; onCreateView then makes mListAdapter.
	 */
	public ProgramOverviewListFragment()
	{
		super();
		mListItems = new ArrayList<Event>();
	}
	
	public ProgramOverviewListFragment(Context context)
	{
		super();
		mListItems = new ArrayList<Event>();
		mListAdapter = new ProgramOverviewListAdapter(context, mListItems);
	}
	
	public ProgramOverviewListFragment(Context context, List<Event> data)
	{
		super();
		// A date with no events can arrive as null; it is replaced with an empty list so the
		// adapter's constructor can read its size.
		mListItems = data != null ? data : new ArrayList<Event>();
		mListAdapter = new ProgramOverviewListAdapter(context, mListItems);

	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		View root = inflater.inflate(R.layout.listview_fragment, container, false);
		
		mListView = (ListView) root.findViewById(R.id.listView);			
		if (mListAdapter == null) mListAdapter = new ProgramOverviewListAdapter(getActivity(), mListItems);
		mListView.setAdapter(mListAdapter);
		mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectItem(position);
			}
		});
		
		return root;		
	}	
	
	public void setItems(List<Event> items)
	{
		// Swaps the adapter's list directly, so it needs mListAdapter and works only after a
		// context constructor or onCreateView. mListItems keeps the old list.
		mListAdapter.mItems = items;
		mListAdapter.notifyDataSetChanged();
	}

	private void selectItem(int position)
	{
		mListAdapter.toggleItem(position);
	}
}
