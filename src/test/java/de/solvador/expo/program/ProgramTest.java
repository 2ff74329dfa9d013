/*
 * Checks the program section: day pages built from the events in the database, the stage and
 * family filters, expanding a row, adding it to and removing it from the calendar, and keeping
 * filters across a restart. The helpers open the section with selectItem(3), keep the fragment
 * found by tag in program, and read a page by laying out its list at a fixed size so that every
 * row gets a child view. Calendar is registered for the calendar authority, so inserts and deletes
 * made by the app can be read from its EVENTS map.
 */
package de.solvador.expo.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.data.database.DataBase;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	/** Stands in for the host's calendar provider: keeps inserted events by id. */
	public static class Calendar extends ContentProvider {
		/**
		 * Static so the test can read what the provider instance stored; onCreate clears it when
		 * setupContentProvider creates the provider.
		 */
		static final Map<Long, ContentValues> EVENTS = new HashMap<Long, ContentValues>();

		@Override public boolean onCreate() { EVENTS.clear(); return true; }
		/**
		 * The id is the map size plus 7, so the first insert into an empty map gets 7, the id the
		 * test looks up.
		 */
		@Override public Uri insert(Uri uri, ContentValues v) { long id = EVENTS.size() + 7; EVENTS.put(id, v); return ContentUris.withAppendedId(uri, id); }
		/**
		 * Returns 1 when an event with the id was present, otherwise 0.
		 */
		@Override public int delete(Uri uri, String s, String[] a) { return EVENTS.remove(ContentUris.parseId(uri)) == null ? 0 : 1; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Fragment program;

	private void open(MainActivity a) {
		a.selectItem(3);
		TestApp.idle();
		program = a.getSupportFragmentManager().findFragmentByTag("program_tag");
	}

	private String text(int id) {
		return ((TextView) program.getView().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		program.getView().findViewById(id).performClick();
		TestApp.idle();
	}

	private ProgramOverviewPagerAdapter pages() {
		return ReflectionHelpers.getField(program, "mAdapter");
	}

	private ListView page(int i) {
		ListView list = ((ProgramOverviewListFragment) pages().getItem(i)).mListView;
		// A height of 4000 px lets every row of a day fit, so each one becomes a child of the
		// list.
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private String rows(int i) {
		ListView list = page(i);
		String s = "";
		// Joins the text1 of each row with a trailing semicolon, for example "10:30
		// Bewerbungstipps;".
		for (int r = 0; r < list.getChildCount(); r++) s += ((TextView) list.getChildAt(r).findViewById(android.R.id.text1)).getText() + ";";
		return s;
	}

	@Test
	public void pagesFiltersExpandAndCalendar() throws Exception {
		MainActivity a = TestApp.start(true);
		open(a);
		assertEquals("Samstag, 04.07", text(R.id.headline_program));
		// The first day hides the left arrow, and the right arrow leads on to the next day.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.programLeft).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.programRight).getVisibility());
		assertEquals("10:30 Bewerbungstipps;14:00 Strom aus Wind;", rows(0));
		click(R.id.programRight);
		assertEquals("Sonntag, 05.07", text(R.id.headline_program));
		assertEquals(View.VISIBLE, a.findViewById(R.id.programLeft).getVisibility());
		click(R.id.programLeft);
		assertEquals("Samstag, 04.07", text(R.id.headline_program));

		// stage filter off: the family event on that stage stays until the family toggle is off too
		a.getActionBar().getCustomView().findViewById(R.id.filtersButton).performClick();
		assertTrue(a.findViewById(R.id.filtersContainer).isSelected());
		click(R.id.filter2);
		assertEquals("10:30 Bewerbungstipps;14:00 Strom aus Wind;", rows(0));
		click(R.id.filter10);
		assertEquals("10:30 Bewerbungstipps;", rows(0));
		// Both filters are switched back on, so the row positions used below match the unfiltered
		// page.
		click(R.id.filter2);
		click(R.id.filter10);

		ListView list = page(0);
		// Clicking row 1 expands it; the page is read again afterwards because its rows may have
		// been rebuilt.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		TestApp.idle();
		list = page(0);
		View row = list.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
		// Whitespace is collapsed, so line breaks in the layout do not affect the comparison.
		assertEquals("Kategorie: ShowBühne, Für Familie geeignet Zeit: 14:00 - 14:30", ((TextView) row.findViewById(R.id.location)).getText().toString().replaceAll("\\s+", " ").trim());

		Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
		row.findViewById(R.id.calendarButton).performClick();
		TestApp.idle();
		assertEquals("Kalender", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Id 7 is the first insert into the empty map.
		ContentValues cv = Calendar.EVENTS.get(7L);
		assertEquals("Strom aus Wind", cv.getAsString(Events.TITLE));
		assertEquals("ShowBühne", cv.getAsString(Events.EVENT_LOCATION));
		long start = Timestamp.valueOf("2015-07-04 14:00:00").getTime();
		assertEquals(start, (long) cv.getAsLong(Events.DTSTART));
		// The end lies 30 minutes after the start: 30 × 60000 = 1,800,000 ms.
		assertEquals(start + 30 * 60000, (long) cv.getAsLong(Events.DTEND));
		// The id returned by the provider is stored with the event in the database.
		assertEquals(7, new DataBase(a).getEvents().get("2015-07-04").get(1).calendarID);
		ImageButton button = (ImageButton) page(0).getChildAt(1).findViewById(R.id.calendarButton);
		assertEquals(R.drawable.ic_delete, shadowOf(button.getDrawable()).getCreatedFromResId());

		button.performClick();
		TestApp.idle();
		assertTrue(Calendar.EVENTS.isEmpty());
		// Removing the event resets the stored id to -1, and the button changes back to the
		// download icon.
		assertEquals(-1, new DataBase(a).getEvents().get("2015-07-04").get(1).calendarID);
		button = (ImageButton) page(0).getChildAt(1).findViewById(R.id.calendarButton);
		assertEquals(R.drawable.ic_download, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	/** A page that the system re-creates through the no-argument constructor lists the events it gets. */
	@Test
	public void pageRecreatedBySystem() {
		MainActivity a = TestApp.start(true);
		// Fragment.instantiate uses the no-argument constructor, as the system does when
		// re-creating a page; the items are given only after the commit.
		ProgramOverviewListFragment page = (ProgramOverviewListFragment) Fragment.instantiate(a, ProgramOverviewListFragment.class.getName());
		a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
		TestApp.idle();
		page.setItems(new DataBase(a).getEvents().get("2015-07-04"));
		page.mListView.layout(0, 0, 480, 4000);
		assertEquals(2, page.mListView.getChildCount());
	}

	@Test
	public void groupingByDateAndFilterSelection() throws Exception {
		MainActivity a = TestApp.start(true);
		DataBase db = new DataBase(a);
		db.open(true);
		// The org.json parser accepts single quotes; the second event falls on an earlier day, so
		// its day becomes the first page.
		db.addEvents(new JSONArray("[{'i':201,'e':12,'f':'M','w':'x','a':'Allgemein','l':'Frühstück','t':'','c':'2015-07-04','v':'09:00:00','d':30,'an':true},"
				+ "{'i':202,'e':12,'f':'M','w':'x','a':'KinderUni','l':'Vorabend','t':'','c':'2015-07-03','v':'18:00:00','d':30}]"));
		db.close();
		// Clears close-guard errors from the setup, so the check below counts only cursors left
		// open while the program reads its events.
		ShadowCloseGuard.reset();
		open(a);
		// one page per date in date order, each day in time order
		assertEquals("Freitag, 03.07", text(R.id.headline_program));
		assertEquals(6, pages().getCount());
		assertEquals("09:00 Frühstück;10:30 Bewerbungstipps;14:00 Strom aus Wind;", rows(1));
		// two stages off, family on: only family events of those stages stay; family off: they go too
		click(R.id.filter1);
		click(R.id.filter8);
		assertEquals("09:00 Frühstück;14:00 Strom aus Wind;", rows(1));
		click(R.id.filter10);
		assertEquals("14:00 Strom aus Wind;", rows(1));
		// reading the events left no cursor open
		assertEquals("[]", ShadowCloseGuard.getErrors().toString());
		// leaving the app and coming back keeps the filters
		TestApp.controller.pause().stop().restart().resume();
		TestApp.idle();
		assertEquals("14:00 Strom aus Wind;", rows(1));
		click(R.id.filter5);
		// Turning filter 5 off as well leaves the first day's page with no rows.
		assertEquals("", rows(0));
	}
}
