/*
 * A ViewPager that turns a short tap into an item selection and keeps an optional
 * PagerIndicatorView in step with the settled page. A touch listener records where the finger went
 * down; a lift within 20 pixels on both axes calls itemClicked, which passes the adapter and the
 * current item to the listener. Any page scroll resets the recorded start point, so a swipe that
 * moves the pages does not count as a tap.
 */
package de.solvador.expo.customviews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.solvador.expo.dashboard.HighscorePagerAdapter;

public class		CustomViewPager
	extends			ViewPager
{

	private CustomViewPagerListener mPagerListener;
	private PagerIndicatorView mIndicatorView;
	
	/**
	 * -1 means no tap is pending; onPageScrolled and any lift that is not a tap reset both values.
	 */
	private float touch_start_x = -1;
	private float touch_start_y = -1;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {

				if(e.getAction()==MotionEvent.ACTION_DOWN){
					touch_start_x=e.getX();
					touch_start_y=e.getY();
				}
				if(e.getAction()==MotionEvent.ACTION_UP){
					// a tap without noticeable movement counts as a click
					if(touch_start_x!=-1 && touch_start_y!=-1 && Math.abs(touch_start_x-e.getX())<20  && Math.abs(touch_start_y-e.getY())<20){
						itemClicked();
						return true;
					} else {
						touch_start_x=-1;
						touch_start_y=-1;
					}
				}
				return false;
			}
		});
	}
	
	public
	void
		setPagerListener
		(CustomViewPagerListener
			listener
		)
	{
		mPagerListener = listener;
	}

	public
	void
		setPagerIndicator(PagerIndicatorView indicatorview){
		mIndicatorView = indicatorview;
	
		// getAdapter() must already return an adapter here; the count is read once, so later
		// adapter changes do not update the indicator.
		mIndicatorView.setItemCount(getAdapter().getCount());
	}

	@Override
	public 
	void onPageScrolled (int position, float positionOffset, int positionOffsetPixels){
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	
		touch_start_x=-1;
		touch_start_y=-1;
		
		if(mIndicatorView!=null){
			// Only a settled page (zero offset) updates the indicator, not the frames in between
			// during a scroll.
			if(positionOffset==0.0f && positionOffsetPixels==0){
				mIndicatorView.setSelected(position);
			}
		}
	}
	
	private
	void
		itemClicked
			( )
	{
		if (mPagerListener != null)
		{
			int index = getCurrentItem
				( );
			PagerAdapter adapter = getAdapter
				( );
			// Item lookup is only possible through CustomPagerAdapter; other adapters except the
			// highscore one produce no callback.
			if (adapter instanceof CustomPagerAdapter
				)
			{
				Object item = (
					(CustomPagerAdapter)adapter
					).getItemAtIndex
						( index
						);
				mPagerListener.onPagerItemSelected
					( adapter
					, item
					);
			}
			else if(adapter instanceof HighscorePagerAdapter){
				// Highscore pages carry no item, so null is passed.
				mPagerListener.onPagerItemSelected
					( adapter
					, null
					);
			}
		}
	}
}
