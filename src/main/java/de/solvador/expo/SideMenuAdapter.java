package de.solvador.expo;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the navigation drawer: one text row per item; the activated layout marks the checked item.
 */
public class SideMenuAdapter extends ArrayAdapter<String> {

	/**
	 * Rows show as activated only when the list uses a choice mode.
	 */
	public SideMenuAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_list_item_activated_1, items);
	}
}
