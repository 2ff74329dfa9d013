/*
 * Callback that CustomViewPager invokes with its adapter and the tapped item.
 */
package de.solvador.expo.customviews;

import android.support.v4.view.PagerAdapter;

public interface
		CustomViewPagerListener
{
	public
		void
		onPagerItemSelected
			( PagerAdapter adapter
			, Object item
			)
		;
}
