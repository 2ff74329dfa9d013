/*
 * Feeds a ViewPager one page per list item, building each page from a layout chosen by the item's
 * runtime type: Exhibit, JobOffer, Exhibitor, FavouritesListEntry or Event. When the list is null
 * or empty, the count is reported as 1, and that single page shows the configurable empty text.
 * Each page builder adds its view to the container at index 0 and returns the view itself as the
 * page key, so isViewFromObject compares by identity and destroyItem removes the key directly.
 * setItems only stores the reference and does not call notifyDataSetChanged.
 */
package de.solvador.expo.customviews;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.data.Event;
import de.solvador.expo.data.Exhibit;
import de.solvador.expo.data.Exhibitor;
import de.solvador.expo.data.FavouritesListEntry;
import de.solvador.expo.data.JobOffer;

import java.util.List;

public class CustomPagerAdapter
		extends PagerAdapter {

	/**
	 * Held by reference, so later changes to the caller's list show through; the element types
	 * decide each page's layout.
	 */
	private List<?>				mItems;
	private LayoutInflater	mLayoutInflater;
	/**
	 * Null unless set by the two-argument constructor or setDefaultText; shown on the placeholder
	 * page.
	 */
	private String mEmptyText;

	public
		CustomPagerAdapter
			( Context context
			)
	{
		mLayoutInflater = LayoutInflater.from
			( context
			);
	}
	
	public
		CustomPagerAdapter
			( Context context
			, String emptyString
			)
	{
		mLayoutInflater = LayoutInflater.from
			( context
			);
		mEmptyText = emptyString;
	}

	public
		void
		setItems
			( List<?> items
			)
	{
		mItems = items;
	}
	
	/**
	 * Bounds-checked lookup that returns null for a null list or any index outside 0..size-1,
	 * including position 0 of an empty list.
	 */
	public
		Object
		getItemAtIndex
			( int index
			)
	{
		if (mItems == null
			|| index < 0
			|| index >= mItems.size()
			)
		{
			return null;
		}
		return mItems.get(index);
	}

	/**
	 * Return the number of views available.
	 */
	@Override
	public
		int
		getCount
			( )
	{
		// Never 0, so an empty pager still shows the placeholder page: a null or empty list gives
		// 1, and three items give 3.
		return (mItems == null
			|| mItems.size() == 0
			) ? 1 : mItems.size();
	}
	
	public
		void
		setDefaultText
			( String text
			)
	{
		mEmptyText = text;
	}
	
	@Override
	public
		Object
		instantiateItem
			( ViewGroup container
			, int position
			)
	{
		View result = null;
		// Uses the same emptiness test as getCount, so position 0 of an empty list gets the
		// placeholder instead of calling get() out of range.
		if (mItems == null
			|| mItems.size() == 0
			)
		{
			result = createDefaultView
				( container
				);
		}
		else
		{
			Object displayable = mItems.get
				( position
				);
			// The types are tested in this order; an item that matches none of them leaves result
			// null.
			if (displayable instanceof Exhibit)
			{
				Exhibit exhibit = (Exhibit) displayable;
				result = createViewForExhibit
					( exhibit
					, container
					);
			}
			else if (displayable instanceof JobOffer)
			{
				JobOffer jobOffer = (JobOffer) displayable;
				result = createViewForJobOffer
					( jobOffer
					, container
					);
			}
			else if (displayable instanceof Exhibitor)
			{
				Exhibitor exhibitor = (Exhibitor) displayable;
				result = createViewForExhibitor
					( exhibitor
					, container
					);
			}
			else if (displayable instanceof FavouritesListEntry)
			{
				FavouritesListEntry favourite = (FavouritesListEntry) displayable;
				result = createViewForFavourite
					( favourite
					, container
					);
			}
			else if (displayable instanceof Event)
			{
				Event event = (Event) displayable;
				result = createViewForEvent
						( event
						, container
						);
			}
		}
		return result;
	}
	
	@Override
	public
		boolean
		isViewFromObject
			( View view
			, Object object
			)
	{
		// Identity works here because instantiateItem returns the page View itself as its key.
		return view == object;
	}

	@Override
	public
	void
		destroyItem
			( ViewGroup container
			, int position
			, Object object
			)
	{
		// The keys are the page views themselves, so removing the key from the container removes
		// the page.
		View view = (View)object;
		container.removeView(view);
	}
	
	@Override
	public
		void
		finishUpdate
			( ViewGroup container
			)
	{
	}

	@Override
	public
		void
		restoreState
			( Parcelable state
			, ClassLoader loader
			)
	{
	}

	@Override
	public
		Parcelable
		saveState
			( )
	{
		// No pager state is persisted, and restoreState likewise ignores its input.
		return null;
	}

	@Override
	public
		void
		startUpdate
			( ViewGroup container
			)
	{
	}

	private
		View
		createDefaultView
			( ViewGroup container
			)
	{
		// With attachToRoot false, inflate returns the TextView itself rather than the container;
		// it is attached explicitly below.
		TextView result = (TextView)mLayoutInflater.inflate
			( R.layout.pageritem_default
			, container
			, false
			);
		result.setText
			( mEmptyText
			);
		container.addView
			( result
			, 0
			);
		return result;
	}
	
	private
		View
		createViewForExhibitor
			( Exhibitor exhibitor
			, ViewGroup container
			)
	{
		View result = mLayoutInflater.inflate
			( R.layout.pageritem_exhibitor
			, container
			, false
			);
		TextView text = (TextView)result.findViewById
			( android.R.id.text1
			);
		text.setText
			( exhibitor.name
			);
		container.addView
			( result
			, 0
			);
		return result;
	}

	private
	View
	createViewForExhibit
		( Exhibit exhibit
		, ViewGroup container
		)
	{
		
		View result = mLayoutInflater.inflate
			( R.layout.pageritem_exhibit
			, container
			, false
			);
		TextView line1 = (TextView)result.findViewById
			( android.R.id.text1
			);
		TextView line2 = (TextView)result.findViewById
			( android.R.id.text2
			);
		line1.setText
			( exhibit.name
			);
		// The stand number is shown after a fixed label.
		line2.setText
			( "Stand: " + exhibit.standnumber
			);
		
		// Background and text colour both come from the exhibit, and both lines share the same
		// text colour.
		result.setBackgroundColor(exhibit.getColor());
		int text_color = exhibit.getTextColor();
		line1.setTextColor(text_color);
		line2.setTextColor(text_color);
		
		container.addView
			( result
			, 0
			);
		return result;
	}

	private
	View
	createViewForJobOffer
		( JobOffer jobOffer
		, ViewGroup container
		)
	{
		View result = mLayoutInflater.inflate
			( R.layout.pageritem_joboffer
			, container
			, false
			);
		TextView line1 = (TextView)result.findViewById
			( android.R.id.text1
			);
		TextView line2 = (TextView)result.findViewById
			( android.R.id.text2
			);
		line1.setText
			( jobOffer.jobtitle
			);
		line2.setText
			( jobOffer.getJobTypesString()
			);
		container.addView
			( result
			, 0
			);
		return result;
	}

	private
	View
	createViewForFavourite
		( FavouritesListEntry favourite
		, ViewGroup container
		)
	{
		// Reuses the exhibit layout but keeps its default colours; the second line shows the job
		// URL on a single line, truncated at the end.
		View result = mLayoutInflater.inflate
			( R.layout.pageritem_exhibit
			, container
			, false
			);
		TextView title = (TextView)result.findViewById
			( android.R.id.text1
			);
		title.setText
			( favourite.exhibitorName
			);
		TextView subline = (TextView)result.findViewById
			( android.R.id.text2
			);
		subline.setSingleLine();
		subline.setEllipsize(TextUtils.TruncateAt.END);
		subline.setText
			( favourite.getJobUrl()
			);
		container.addView
			( result
			, 0
			);
		return result;
	}

	private
	View
	createViewForEvent
		( Event event
		, ViewGroup container
		)
	{
		// Same layout and single-line truncation as the favourite page, filled from the event name
		// and its dashboard subline.
		View result = mLayoutInflater.inflate
			( R.layout.pageritem_exhibit
			, container
			, false
			);
		TextView title = (TextView)result.findViewById
			( android.R.id.text1
			);
		title.setText
			( event.name
			);
		TextView subline = (TextView)result.findViewById
			( android.R.id.text2
			);
		subline.setSingleLine();
		subline.setEllipsize(TextUtils.TruncateAt.END);
		subline.setText
			( event.getDashboardSubline()
			);
		container.addView
			( result
			, 0
			);
		return result;
	}
}
