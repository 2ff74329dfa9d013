/*
 * Binds one day's events to expandable list rows, each with a calendar button. mSelection tracks
 * expanded rows by position, and toggleItem flips them. Depending on whether the event already has
 * a calendar id, the button adds the event to the device calendar or removes it through
 * CalendarHelper. After each change the adapter calls notifyDataSetChanged, so the rows rebind
 * with the new state.
 */
package de.solvador.expo.program;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.data.Event;

import java.util.ArrayList;
import java.util.List;

public class ProgramOverviewListAdapter extends BaseAdapter
{
	List<Event> mItems;
	Context mContext;
	LayoutInflater mLayoutInflater;
	/**
	 * Holds row positions, not event ids, so the same positions stay expanded when mItems is
	 * replaced.
	 */
	List<Integer> mSelection;
	
	public ProgramOverviewListAdapter(Context context, List<Event> items)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mItems = items;
		// items.size() is read here, so the constructor needs a non-null list; only getCount
		// handles null.
		mSelection = new ArrayList<Integer>(mItems.size());
	}
	
	@Override
	public int getCount()
	{
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	} 

	@Override
	public long getItemId(int position)
	{
		return mItems.get(position).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
				
		if(view == null)
		{
			view = mLayoutInflater.inflate(R.layout.listitem_program, parent, false);
		}
		
		Event item = mItems.get(position);
	
		((TextView)view.findViewById(android.R.id.text1)).setText(Html.fromHtml(item.getListText()));
		((TextView)view.findViewById(R.id.location)).setText(Html.fromHtml(item.getLocationText()));		
		((TextView)view.findViewById(R.id.description)).setText(item.description);
		
		if(mSelection.contains(position))
		{
			view.findViewById(R.id.expandable).setVisibility(View.VISIBLE);
			// Keeps the button from taking focus on expanded rows, so list item clicks still reach
			// the row.
			view.findViewById(R.id.calendarButton).setFocusable(false);
		}
		else
		{						
			view.findViewById(R.id.expandable).setVisibility(View.GONE);
		}
		
		ImageButton iButton = (ImageButton)view.findViewById(R.id.calendarButton);
		
		// Listeners are set on every bind because views are recycled, and a click must act on the
		// position bound now. A positive calendarID means the event is already in the calendar.
		if(item.calendarID > 0)
		{
			iButton.setImageResource(R.drawable.ic_delete);	
			iButton.setOnClickListener(new View.OnClickListener()
			{						
				@Override
				public void onClick(View v)
				{
					deleteSomeStuffFromTheCalendar(position);
				}
			});
		}
		else
		{
			iButton.setImageResource(R.drawable.ic_download);	
			iButton.setOnClickListener(new View.OnClickListener()
			{						
				@Override
				public void onClick(View v)
				{
					addSomeStuffToTheCalendar(position);
				}
			});
		}
		
		return view;
	}

	public void toggleItem(int position)
	{
		if(mSelection.contains(position))
		{
			// The Integer cast selects remove(Object), which removes the value; a plain int would
			// remove by index.
			mSelection.remove((Integer)position);
		}
		else
		{
			mSelection.add(position);
		}
		
		notifyDataSetChanged();
	}
	
	public void addSomeStuffToTheCalendar(int position)
	{
		if(CalendarHelper.addEvent(mContext, mItems.get(position)))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("Kalender");
			builder.setMessage("Der Termin wurde dem Kalender hinzugefügt.");
			builder.setNegativeButton("Ok", null);
			AlertDialog dialog = builder.create();	
			dialog.show();
		}
		
		// Rebinds even on failure; the icon follows the event's calendarID, which addEvent sets
		// only on success.
		notifyDataSetChanged();
	}
	
	public void deleteSomeStuffFromTheCalendar(int position)
	{
		if(CalendarHelper.removeEvent(mContext, mItems.get(position)))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("Kalender");
			builder.setMessage("Der Termin wurde vom Kalender entfernt.");
			builder.setNegativeButton("Ok", null);
			AlertDialog dialog = builder.create();	
			dialog.show();
		}
		
		// Once removeEvent gets past the delete it sets calendarID to -1, so the rebind shows the
		// download icon again.
		notifyDataSetChanged();
	}
}
