/*
 * Lists stored high scores, three per pager page. reload reads the user's own score from private
 * preferences, with -1 when it is missing, and the ranked list from DataBase. It turns each entry
 * into a bold rank plus the time in seconds. getCount and instantiateItem then slice that array
 * into pages.
 */
package de.solvador.expo.dashboard;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.data.database.DataBase;

import java.util.List;

public class HighscorePagerAdapter extends PagerAdapter {

	private static final int ITEMS_PER_PAGE = 3;

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private Spanned[] mHighscore;

	public HighscorePagerAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		reload();
	}

	public void reload() {
		// The default of -1 keeps the own-score mark off when no score is stored.
		int highscore_own = mContext.getSharedPreferences("ideenexpo", Context.MODE_PRIVATE).getInt("highscore", -1);

		DataBase database = new DataBase(mContext);
		List<Integer> highscore = database.getHighscores();

		mHighscore = new Spanned[highscore.size()];
		for (int i=0; i<highscore.size(); i++) {
			// Scores are milliseconds, so 12345 becomes "1. Platz 12.345 Sek."; String.format uses
			// the default locale, so the decimal separator may be a comma.
			String text = "<b>"+(i+1)+". Platz</b> "+String.format("%.03f", highscore.get(i)/1000f)+" Sek.";
			// Every entry equal to the own score is marked, so equal scores all get the mark.
			if (highscore.get(i) == highscore_own) {
				text += " (Ich)";
			}
			mHighscore[i] = Html.fromHtml(text);
		}

	}

	@Override
	public int getCount() {
		int count = 0;
		if (mHighscore != null && mHighscore.length > 0) {
			// Ceiling division: 7 scores give 7 / 3 = 2 pages plus 1 for the remainder, so 3
			// pages; an empty list gives 0.
			count = mHighscore.length / ITEMS_PER_PAGE;
			if (mHighscore.length % ITEMS_PER_PAGE > 0) count++;
		}
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup root, int position) {
		// Inflate the layout for this page
		View pageView = mLayoutInflater.inflate(R.layout.pageritem_highscore, root, false);

		// This is position * 3 in both branches; page 2 starts at score index 6.
		int i = position == 0 ? 0 : position*ITEMS_PER_PAGE;

		// On a partial last page the array index runs past the end, and the exception is
		// swallowed. The remaining text views keep their layout text.
		try {
			((TextView) pageView.findViewById(R.id.highscore1)).setText(mHighscore[i++]);
			((TextView) pageView.findViewById(R.id.highscore2)).setText(mHighscore[i++]);
			((TextView) pageView.findViewById(R.id.highscore3)).setText(mHighscore[i++]);
		}
		catch (Exception e){}

		// The inflated page itself is the key object returned to the pager, which is why
		// isViewFromObject compares by identity.
		root.addView(pageView, 0);
		return pageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

    @Override public void startUpdate(ViewGroup container) {}
    @Override public void finishUpdate(ViewGroup container) {}
    @Override public void restoreState(Parcelable arg0, ClassLoader arg1) {}
    @Override public Parcelable saveState() { return null; }
}
