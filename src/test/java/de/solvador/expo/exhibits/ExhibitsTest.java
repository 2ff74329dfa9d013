/*
 * Drives the exhibit list in the main activity: its rows, the world filters, the text search and
 * the detail screen. Small helpers open the list, read all row titles, click a view and run a
 * search by firing the keyboard's search action. Filters and search are checked in combination,
 * and at the end no unclosed resource may be reported.
 */
package de.solvador.expo.exhibits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;
import de.solvador.expo.utils.Tools;

@RunWith(RobolectricTestRunner.class)
public class ExhibitsTest {

	private static View open(MainActivity a) {
		a.selectItem(2);
		TestApp.idle();
		// The list lives in the fragment tagged "exhibits_list_tag". Its view is the root that
		// every helper searches.
		return a.getSupportFragmentManager().findFragmentByTag("exhibits_list_tag").getView();
	}

	private static String rows(View root) {
		ListView list = (ListView) root.findViewById(R.id.listView);
		// A ListView builds child views only for rows that fit. A 4000 px tall layout gets every
		// row built before the titles are read.
		list.layout(0, 0, 480, 4000);
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) s += ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + ";";
		return s;
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		TestApp.idle();
	}

	private static void search(View root, String q) {
		EditText edit = (EditText) root.findViewById(R.id.filtersSearch);
		edit.setText(q);
		// The query runs when the search action fires, as from the keyboard's search key, after
		// the text is set.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestApp.idle();
	}

	@Test
	public void filterSearchAndDetails() {
		MainActivity a = TestApp.start(true);
		View root = open(a);
		assertEquals("Elektro-Rennwagen;Gläsernes Labor;Roboterarm;Smarte Küche;Spielestudio;Windräder zum Anfassen;", rows(root));
		View row = ((ListView) root.findViewById(R.id.listView)).getChildAt(2);
		assertEquals("Stand: PK-12", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		// Row 2 is Roboterarm. Its background is read back as a ColorDrawable and must be the
		// app's red.
		assertEquals(Tools.redColor(), ((ColorDrawable) row.getBackground()).getColor());

		// The filters button sits in the action bar's custom view, not in the fragment's root.
		a.getActionBar().getCustomView().findViewById(R.id.filtersButton).performClick();
		TestApp.idle();
		View container = root.findViewById(R.id.filtersContainer);
		assertTrue(container.isSelected());
		assertEquals(View.VISIBLE, container.getVisibility());
		click(root, R.id.filter1);
		// Switching filter1 off drops only Elektro-Rennwagen.
		assertEquals("Gläsernes Labor;Roboterarm;Smarte Küche;Spielestudio;Windräder zum Anfassen;", rows(root));
		search(root, "labor");
		// The lower-case "labor" still finds "Gläsernes Labor", so matching ignores case.
		assertEquals("Gläsernes Labor;", rows(root));

		ListView list = (ListView) root.findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		TestApp.idle();
		View d = a.findViewById(R.id.content_frame);
		String shown = "";
		for (int id : new int[] {R.id.exhibit_name, R.id.exhibit_exhibitor, R.id.exhibit_stand, R.id.exhibit_description}) shown += ((TextView) d.findViewById(id)).getText() + "|";
		assertEquals("Gläsernes Labor|Hochschule Südstadt|LS-4|Erbgut aus Tomaten gewinnen.|", shown);
	}

	@Test
	public void worldFiltersCombine() {
		MainActivity a = TestApp.start(true);
		// The reset comes after the start, so the final check sees only errors from opening and
		// filtering the exhibits.
		ShadowCloseGuard.reset();
		View root = open(a);
		// two worlds off (ProduktionsKosmos, MediaLab): both drop out
		click(root, R.id.filter2);
		click(root, R.id.filter3);
		assertEquals("Elektro-Rennwagen;Gläsernes Labor;Smarte Küche;Windräder zum Anfassen;", rows(root));
		// search applies on top of the filters; switching both back on restores the rest
		search(root, "O");
		// "O" matches Elektro-Rennwagen and Gläsernes Labor through their o, with case ignored.
		// Smarte Küche and Windräder zum Anfassen contain none.
		assertEquals("Elektro-Rennwagen;Gläsernes Labor;", rows(root));
		click(root, R.id.filter2);
		click(root, R.id.filter3);
		// With both worlds on again, Roboterarm and Spielestudio return, since both contain an o.
		assertEquals("Elektro-Rennwagen;Gläsernes Labor;Roboterarm;Spielestudio;", rows(root));
		search(root, "");
		// An empty search lifts the query. getCount reads the adapter, so all six exhibits count
		// without a layout.
		assertEquals(6, ((ListView) root.findViewById(R.id.listView)).getCount());
		// reading the exhibits left no cursor open
		assertEquals("[]", ShadowCloseGuard.getErrors().toString());
	}
}
