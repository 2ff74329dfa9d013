/*
 * Tests the favourites list, reached by tapping the dashboard's favourites pager: its order and
 * links, per-entry notes that survive a reopen, a mail listing every entry, and a PDF written to
 * the Downloads folder. The helper open starts the app on first use and adds each exhibitor from
 * the database as a favourite. It then opens the list on every call and lays it out so all rows
 * exist as children. Notes are entered by tapping a row, typing and pressing save. Later calls to
 * open show whether the note was stored.
 */
package de.solvador.expo.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import de.mibetix.pdf.PDFDocumentTest;
import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.data.Exhibitor;
import de.solvador.expo.data.database.DataBase;

/** The Merkliste: list, notes, mail and PDF, opened from the dashboard's favourites pager. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/**
	 * JUnit makes a new test object for each test, so each test starts the app once. Later open
	 * calls in the same test reuse this activity and its database.
	 */
	private MainActivity activity;

	/** Adds each synced exhibitor as a beacon hit does (once), then taps the dashboard's favourites pager. */
	private ListView open() {
		if (activity == null) {
			activity = TestApp.start(true);
			DataBase db = new DataBase(activity);
			db.open(true);
			for (Exhibitor e : db.getExhibitors()) {
				// The note starts as null. The high-school flag is what gives that entry the
				// shared study link asserted below.
				db.addFavourite((int) e.id, e.name, null, e.isHighschool);
			}
		}
		// Going back to the dashboard each time makes the list be rebuilt from stored data.
		activity.selectItem(0);
		TestApp.idle();
		View pager = activity.findViewById(R.id.favourites_pager);
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		TestApp.idle();
		assertEquals("Merkliste", activity.getCustomTitle().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Measuring and laying out at 480 by 2000 builds a child for every row, so getChildAt
		// reaches all four entries.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row, types the note and saves it. */
	private static void note(View row, String note) {
		// The click opens the row's note field before the text is typed.
		row.performClick();
		((EditText) row.findViewById(R.id.noticeInput)).setText(note);
		row.findViewById(R.id.buttonSave).performClick();
	}

	@Test
	public void listShowsFavouritesAndKeepsNotes() {
		ListView list = open();
		assertEquals(4, list.getChildCount());
		// Sorted by name; the high school gets the shared study link.
		assertEquals("Grünwald Energie AG", text(list.getChildAt(0), android.R.id.text1));
		assertEquals("www.careers.example/anbieter_angebote.php?anbieter=13", text(list.getChildAt(0), android.R.id.text2));
		assertEquals("Hochschule Südstadt", text(list.getChildAt(1), android.R.id.text1));
		assertEquals("http://www.studieren-in-niedersachsen.de", text(list.getChildAt(1), android.R.id.text2));
		View row = list.getChildAt(2);
		View notice = row.findViewById(R.id.noticeContainer);
		assertEquals(View.GONE, notice.getVisibility());
		row.performClick();
		// Each click on the row toggles its note container between shown and hidden.
		assertEquals(View.VISIBLE, notice.getVisibility());
		row.performClick();
		assertEquals(View.GONE, notice.getVisibility());

		note(row, "Nach Ausbildung fragen");
		// Reopening reads the favourites again, so the note must have been stored, not only kept
		// in the field.
		row = open().getChildAt(2);
		assertEquals("Muster GmbH", text(row, android.R.id.text1));
		assertEquals("Nach Ausbildung fragen", text(row, R.id.noticeInput));
		// The note stays with its own entry: the first row's field remains empty.
		assertEquals("", text(open().getChildAt(0), R.id.noticeInput));
	}

	@Test
	public void sendMailHasEachEntryWithLinkAndNote() {
		ListView list = open();
		// Row 3 is Pixelwerk Studios, last by name, so its note ends the mail text.
		note(list.getChildAt(3), "Spiele testen!");
		activity.findViewById(R.id.favouritesSendMail).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("SolvadorExpo 2015 - Merkliste", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Entries are separated by a blank line. Each has its name, then its link with scheme,
		// then its note if one is set.
		assertEquals("Meine SolvadorExpo 2015 Merkliste:"
				+ "\n\nGrünwald Energie AG\nhttp://www.careers.example/anbieter_angebote.php?anbieter=13"
				+ "\n\nHochschule Südstadt\nhttp://www.studieren-in-niedersachsen.de"
				+ "\n\nMuster GmbH\nhttp://www.careers.example/anbieter_angebote.php?anbieter=12"
				+ "\n\nPixelwerk Studios\nhttp://www.careers.example/anbieter_angebote.php?anbieter=15\nSpiele testen!",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadWritesPdfIntoDownloads() throws Exception {
		ListView list = open();
		note(list.getChildAt(0), "Windrad bauen");
		// Robolectric creates the Downloads folder, as a device has it.
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		activity.findViewById(R.id.favouritesDownload).performClick();

		// The file name is the mail subject with .pdf added.
		File pdf = new File(folder, "SolvadorExpo 2015 - Merkliste.pdf");
		// The PDF is turned back into plain text, so its lines can be compared.
		String text = PDFDocumentTest.run("pdftotext", pdf.getPath(), "-");
		// In the PDF the first link keeps its scheme-less form, and its note follows on the next
		// line.
		assertTrue(text, text.startsWith("Meine SolvadorExpo 2015 Merkliste:\nGrünwald Energie AG\n"
				+ "www.careers.example/anbieter_angebote.php?anbieter=13\nWindrad bauen\n"));
		for (String s : new String[] {"Hochschule Südstadt\nhttp://www.studieren-in-niedersachsen.de", "Muster GmbH", "Pixelwerk Studios"}) {
			assertTrue(s, text.contains(s));
		}
		ShadowDownloadManager dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		// The file is registered once as a completed download, with its own path, size and PDF
		// MIME type.
		assertEquals(1, dm.getCompletedDownloadsCount());
		ShadowDownloadManager.CompletedDownload done = dm.getCompletedDownload(0);
		assertEquals(pdf.getAbsolutePath(), done.getPath());
		assertEquals(pdf.length(), done.getLength());
		assertEquals("application/pdf", done.getMimeType());
	}
}
