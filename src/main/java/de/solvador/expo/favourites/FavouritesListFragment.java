/*
 * Hosts the favourites list and offers two ways to export it: a PDF saved to the public Downloads
 * folder, or a share intent carrying a plain-text version. onCreateView attaches a
 * FavouritesListAdapter and the two buttons; both exports then read entries back through
 * mListView's adapter, so they rely on onCreateView having run first. Each export walks the
 * adapter from position 0 to getCount() - 1 and casts each item to FavouritesListEntry.
 */
package de.solvador.expo.favourites;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.solvador.expo.R;
import de.solvador.expo.data.FavouritesListEntry;
import de.mibetix.pdf.PDFDocument;

import java.io.File;

public class FavouritesListFragment extends Fragment {
	
	public static final String BACKSTACK_TAG = "bs_favourites";
	
	ListView mListView;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		View rootView = inflater.inflate( R.layout.favourites_fragment, container, false );
		
		mListView = (ListView) rootView.findViewById( R.id.listView );
		mListView.setAdapter( new FavouritesListAdapter( getActivity() ) );
		
		rootView.findViewById( R.id.favouritesDownload ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadList();
			}
		} );
		
		rootView.findViewById( R.id.favouritesSendMail ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMail();
			}
		} );
		
		return rootView;
	}
	
	private void downloadList(){
		int itemCount = mListView.getAdapter().getCount();
		
		PDFDocument pdf = new PDFDocument();
		// Fixed document metadata; only the body strings below depend on the favourites.
		pdf.setAuthorName( "SolvadorExpo 2015" );
		pdf.setTitle( "SolvadorExpo 2015 - Meine Merkliste" );
		pdf.setKeywords( "SolvadorExpo Merkliste" );
		pdf.setApplicationName( "SolvadorExpo Android" );

		pdf.addString( "Meine SolvadorExpo 2015 Merkliste:" );
		
		// One string per favourite, in adapter order, after a single heading line.
		for( int i=0; i<itemCount; i++ ){
			FavouritesListEntry entry = (FavouritesListEntry) mListView.getAdapter().getItem( i );
			
			pdf.addString( entry.getPDFText() );
		}
		
		File downloadFolder = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );
		File pdfFile = new File( downloadFolder, "SolvadorExpo 2015 - Merkliste.pdf" );
		
		// The size returned by the write is passed on as the download's length.
		long fileSize = pdf.writeToFile( pdfFile );
		
		DownloadManager dm = (DownloadManager) getActivity().getSystemService( Context.DOWNLOAD_SERVICE ); 
		// Registers the already written file as a completed download; the final true asks for a
		// notification so the user can open the PDF from there.
		dm.addCompletedDownload( "SolvadorExpo 2015 Merkliste", "Meine Merkliste", true, "application/pdf", pdfFile.getAbsolutePath(), fileSize, true );
	}
	
	private void sendMail(){
		// build mail
		Intent sendIntent = new Intent();
		sendIntent.setAction( Intent.ACTION_SEND );
		// The text is still built as plain lines joined with newlines; the type only decides which
		// apps are offered in the chooser.
		sendIntent.setType( "text/html" );
		sendIntent.putExtra( Intent.EXTRA_SUBJECT, "SolvadorExpo 2015 - Merkliste" );
		sendIntent.putExtra( Intent.EXTRA_TEXT, createListText() );
		
		// start
		getActivity().startActivity( sendIntent );
	}
	
	private String createListText(){
		int itemCount = mListView.getAdapter().getCount();
		
		StringBuilder listText = new StringBuilder(  );
		listText.append( "Meine SolvadorExpo 2015 Merkliste:");
		
		for( int i=0; i<itemCount; i++ ){
			FavouritesListEntry entry = (FavouritesListEntry) mListView.getAdapter().getItem( i );
			
			listText.append( "\n\n" );
			listText.append( entry.exhibitorName);
			// High-school links already carry their scheme.
			String url = entry.getJobUrl();
			listText.append( "\n" + (url.startsWith( "http://" ) ? "" : "http://") + url );
			
			// Null and empty notices are both skipped, so no trailing empty line is added.
			if( entry.notice != null && entry.notice.length() > 0 ){
				listText.append( "\n" + entry.notice);
			}
		}
		
		return listText.toString();
	}
}
