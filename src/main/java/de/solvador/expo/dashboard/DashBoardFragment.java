/*
 * Shows either a countdown to the event start or, once the start has passed, a dashboard of three
 * swipeable pagers for favourites, today's program and high scores. onCreateView picks the view
 * through eventStarted. While the countdown is shown, a Handler runs a runnable every 5 seconds
 * that refreshes the days, hours and minutes, and it switches to the dashboard once no time is
 * left. onResume restarts that loop and onStop cancels it. Taps arrive through
 * onPagerItemSelected, which puts the favourites list or the high-five screen into the content
 * frame and adds it to the back stack.
 */
package de.solvador.expo.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.customviews.CustomPagerAdapter;
import de.solvador.expo.customviews.CustomViewPager;
import de.solvador.expo.customviews.CustomViewPagerListener;
import de.solvador.expo.customviews.PagerIndicatorView;
import de.solvador.expo.data.FavouritesListEntry;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.favourites.FavouritesListFragment;
import de.solvador.expo.highfive.HighFiveMenuFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DashBoardFragment extends Fragment implements CustomViewPagerListener {

    public static final String BACKSTACK_TAG = "bs_dashboard";

    // Start of the event; before it a countdown is shown instead of the dashboard
    private static final String TARGET_DATE = "04.07.2015 09:00:00";

    CustomViewPager mFavouritesPager;
    CustomPagerAdapter mFavouritesAdapter;

    CustomViewPager mExponatsPager;
    CustomPagerAdapter mExponatsAdapter;

    HighscorePagerAdapter mHighscoreAdapter;
    CustomViewPager mHighscorePager;
    private View mView;

    private TextView mCountdownDays;
    private TextView mCountdownHours;
    private TextView mCountdownMinutes;

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * runnable and its view updates run there.
     */
    private Handler mCountdownHandler = new Handler();
    private Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before the update on purpose: when updateCountdownView
            // switches to the dashboard, showDashboardView removes this just-posted run and ends
            // the loop. Posting after the update would restart the loop after that removal.
            mCountdownHandler.postDelayed(this, 5000);

            updateCountdownView();
        }
    };

    public DashBoardFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);
        // Kept so the show and update methods can look up child views later, outside onCreateView.
        mView = rootView;

        showDashboardOrCountdownView();
        return rootView;
    }



    @Override
	public void onResume() {
		super.onResume();
        // Removing before posting keeps repeated resumes from stacking several parallel 5-second
        // loops.
        mCountdownHandler.removeCallbacks(mCountdownRunnable);
        mCountdownHandler.postDelayed(mCountdownRunnable, 5000);
	}

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending runs so the countdown is not updated while the fragment is stopped.
        mCountdownHandler.removeCallbacks(mCountdownRunnable);
    }

    /**
     * TARGET_DATE is read in the device's default time zone. A parse failure is swallowed and
     * leaves started false, so the countdown is shown.
     */
    private boolean eventStarted() {
        boolean started = false;
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date target_date = df.parse(TARGET_DATE);
            Date current_date = Calendar.getInstance().getTime();
            // before is strict, so at exactly the target instant the event does not yet count as
            // started.
            started = target_date.before(current_date);
        }
        catch (Exception e) {}

        return started;
    }

    private void showDashboardOrCountdownView() {
        if (eventStarted()) {
            showDashboardView();
        } else {
            showCountdownView();
        }
    }

    /**
     * The text views are bound here, before the first update, because updateCountdownView writes
     * to them on every run.
     */
    private void showCountdownView() {
        mView.findViewById(R.id.countdownView).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.dashboardView).setVisibility(View.GONE);

        mCountdownDays = (TextView) mView.findViewById(R.id.countdownDays);
        mCountdownHours = (TextView) mView.findViewById(R.id.countdownHours);
        mCountdownMinutes = (TextView) mView.findViewById(R.id.countdownMinutes);

        updateCountdownView();
    }

    private void updateCountdownView() {
        try {
            DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Calendar target_date = Calendar.getInstance();
            target_date.setTime(df.parse(TARGET_DATE));

            long target_date_ms = target_date.getTimeInMillis();
            long current_date_ms = Calendar.getInstance().getTimeInMillis();
            // Milliseconds left until the start; this is negative once the start has passed.
            long amount = target_date_ms - current_date_ms;

            // The minutes are rounded up so the last partial minute still shows as 1; with 90
            // seconds left this shows 0 hours and 2 minutes.
            long total_minutes = (amount + 59999)/1000/60;
            // Example: 2 days, 3 h, 4 min and 30 s left rounds up to 3065 minutes, which gives
            // minutes 3065 % 60 = 5, hours 51 % 24 = 3 and days 51 / 24 = 2.
            long minutes = total_minutes % 60;
            long hours = total_minutes/60 % 24;
            long days = total_minutes/60/24 % 365;

            mCountdownDays.setText(String.valueOf(days));
            mCountdownHours.setText(String.valueOf(hours));
            mCountdownMinutes.setText(String.valueOf(minutes));

            // Once no time is left, the last values written are zeros (for example, amount 0 gives
            // (0 + 59999) / 60000 = 0 minutes), and then the dashboard replaces the countdown.
            if (amount <= 0) {
                showDashboardView();
            }

        }
        catch (Exception e) {}
    }

    /**
     * Stops the countdown loop first, so no later run touches the hidden countdown views. Only the
     * favourites and high score pagers register this fragment as listener, so taps in the program
     * pager are not routed here.
     */
    private void showDashboardView() {
        mCountdownHandler.removeCallbacks(mCountdownRunnable);

        mView.findViewById(R.id.countdownView).setVisibility(View.GONE);
        mView.findViewById(R.id.dashboardView).setVisibility(View.VISIBLE);

        mFavouritesPager = ((CustomViewPager) mView.findViewById(R.id.favourites_pager));
        mFavouritesAdapter = new CustomPagerAdapter(getActivity(), getString(R.string.dashboard_favourites_empty));
        mFavouritesPager.setAdapter(mFavouritesAdapter);
        mFavouritesPager.setPagerListener(this);

        mExponatsPager = ((CustomViewPager) mView.findViewById(R.id.exponats_pager));
        mExponatsAdapter = new CustomPagerAdapter(getActivity(), getString(R.string.dashboard_program_empty));
        mExponatsPager.setAdapter(mExponatsAdapter);

        mHighscorePager = ((CustomViewPager) mView.findViewById(R.id.highscore_pager));
        mHighscoreAdapter = new HighscorePagerAdapter(getActivity());
        mHighscorePager.setAdapter(mHighscoreAdapter);
        mHighscorePager.setPagerListener(this);
        mHighscorePager.setPagerIndicator((PagerIndicatorView) mView.findViewById(R.id.highscore_pagerindicator));

        // One database helper serves both queries. The high score adapter already loaded its rows
        // in its own constructor.
        DataBase database = new DataBase(getActivity());
        mFavouritesAdapter.setItems(database.getFavouritesList());
        mFavouritesAdapter.notifyDataSetChanged();
        mFavouritesPager.setPagerIndicator((PagerIndicatorView) mView.findViewById(R.id.favourites_pagerindicator));

        mExponatsAdapter.setItems(database.getEventsForToday());
        mExponatsAdapter.notifyDataSetChanged();

        mHighscoreAdapter.notifyDataSetChanged();
    }

	@Override
	public void onPagerItemSelected(PagerAdapter pager, Object item) {
        // Any selection in the high score pager opens the high-five screen, whatever the item is.
        // In the other pagers only a non-null FavouritesListEntry opens the favourites list.
        if (pager instanceof HighscorePagerAdapter) {
            showHighFive();
        } else if (pager instanceof CustomPagerAdapter && item != null) {
            if (item instanceof FavouritesListEntry) {
                showFavouritesList();
            }
        }
	}

    private void showFavouritesList() {
        Fragment fragment = new FavouritesListFragment();

        // replace plus addToBackStack lets the back button bring the dashboard back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("bs_favourites")
                .commit();

        getActivity().setTitle("Merkliste");
    }

    private void showHighFive() {
        Fragment fragment = new HighFiveMenuFragment();

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("highfive")
                .commit();

        getActivity().setTitle("High Five");
    }

}
