/*
 * Shows the stored favourites as list rows and lets the user edit and save a notice for each one.
 * The constructor loads the whole list from DataBase once, and the BaseAdapter methods then serve
 * rows from that in-memory list. getView binds each row's name, URL and notice, and wires a row
 * tap to show or hide the notice area. The row's save button passes the edited text to saveNotice,
 * which updates the in-memory entry and writes it back through DataBase.
 */
package de.solvador.expo.favourites;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.data.FavouritesListEntry;
import de.solvador.expo.data.database.DataBase;

import java.util.List;

public class FavouritesListAdapter extends BaseAdapter {

	/**
	 * Loaded once in the constructor; a null result is treated as an empty list by getCount.
	 */
	List<FavouritesListEntry> mItems;
	Context mContext;
	LayoutInflater mLayoutInflater;
	
	public FavouritesListAdapter( Context context ) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		
		DataBase db = new DataBase( context );
		mItems = db.getFavouritesList();		
	}
	
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get( position );
	}

	@Override
	public long getItemId(int position) {
		// The exhibitor ID doubles as the row ID.
		return mItems.get( position ).exhibitorID;
	}

	@Override
	public View getView(int position, View recycled, ViewGroup parent) {
		View rootView = recycled;
		if( rootView == null ){
			// A recycled row is reused as is, so every value and listener below is set again on
			// each bind.
			rootView = mLayoutInflater.inflate( R.layout.listitem_favourite, parent, false );
		}
		
		final View noticeContainer = rootView.findViewById( R.id.noticeContainer );
		
		// The listener is replaced on every bind so a recycled row never keeps the previous
		// entry's toggle state logic bound to an old container.
		rootView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( noticeContainer.getVisibility() == View.VISIBLE ){
					noticeContainer.setVisibility( View.GONE );
				}
				else {
					noticeContainer.setVisibility( View.VISIBLE );
				}
			}
		});
		
		// The save listener below captures this entry, so a recycled row saves to the entry it
		// currently shows, not to the one it showed before.
		final FavouritesListEntry favourite = mItems.get( position );
		
		// show the notice
		final EditText noticeInput = (EditText) rootView.findViewById( R.id.noticeInput );
		noticeInput.setText( favourite.notice );
		
		// save button for the notice
		View buttonSave = rootView.findViewById( R.id.buttonSave );
		buttonSave.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNotice( favourite, noticeInput.getText().toString() );
			}
		});
		
		// display exhibitor
		TextView exhibitorName = (TextView) rootView.findViewById( android.R.id.text1 );
		exhibitorName.setText( favourite.exhibitorName );
		
		// display url
		TextView urlText = (TextView) rootView.findViewById( android.R.id.text2 );
		// Long URLs stay on one 9sp line and are cut with an ellipsis at the end.
		urlText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 9 );
		urlText.setSingleLine();
		urlText.setEllipsize( TextUtils.TruncateAt.END );
		urlText.setText( favourite.getJobUrl() );
		
		return rootView;
	}
	
	/**
	 * Write note data to DB.
	 * 
	 * @param entry
	 * @param note
	 */
	private void saveNotice( FavouritesListEntry entry, String note ){
		// save locally
		entry.notice = note;
		
		// Setting entry.notice first means the row shows the new text when it is bound again, even
		// before the list is reloaded from the database.
		DataBase db = new DataBase( mContext );
		db.open( true );
		// The entry's existing ID, name and high-school flag are written back together with the
		// new note.
		db.addFavourite( (int) entry.exhibitorID, entry.exhibitorName, note, entry.isHighschool );
		db.close();
	}


}
