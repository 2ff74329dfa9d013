/*
 * Displays a locally stored hall plan image in a WebView with pinch zoom, switching between a
 * progress bar, the plan and an error label. onCreateView loads the image through a small HTML
 * snippet if the file exists, otherwise it shows the error at once. ProgressChromeClient reports
 * the end of loading back to loadingFinished, which fades in either the WebView or the error
 * label. onResume reloads the page and onPause clears the WebView cache. The static helpers copy
 * asset folders into the app's files directory independently of the fragment's view.
 */
package de.solvador.expo.hallplan;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HallPlanFragment extends Fragment {
	public static final String BACKSTACK_TAG = "bs_hallplan";
	
	private ProgressBar _progress;
	private TextView _error;
	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.hallplan_fragment, container, false);
		
		_progress = (ProgressBar) rootView.findViewById( R.id.loading );
		_error = (TextView) rootView.findViewById( R.id.errorLabel );
		
		_webView = (WebView) rootView.findViewById( R.id.webView );
		WebSettings settings = _webView.getSettings();
		settings.setBuiltInZoomControls( true );
		// Pinch and double-tap zoom stay active while the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls( false );
		
		_webView.setWebChromeClient( new ProgressChromeClient() );
		
		//load Hallplan
		File planFile = Tools.getHallplanFile( getActivity() );
		
		if( planFile.exists() ){
			// show the image inside a small HTML snippet
			String url = "fake://seeJavaDocForExplanation/";
			// The image is embedded by absolute file path; max-width:100% scales it down to the
			// WebView width until the user zooms.
			_webView.loadDataWithBaseURL( url, "<img style=\"max-width:100%\" src='file://" + planFile.getAbsolutePath() + "'/>", "text/html", "UTF-8", "" );
		}
		else {
			loadingFinished( false );
		}
		
		return rootView ;
	}
	
	public void loadingStarted(){
		_error.setVisibility( View.GONE );
		_webView.setVisibility( View.GONE );
		_progress.setVisibility( View.VISIBLE );
	}
	
	public void loadingFinished( boolean success ){
		_progress.setVisibility( View.GONE );
		
		// Alpha from 0 to 1 over 500 ms; fillAfter keeps the view fully opaque once the animation
		// ends.
		AlphaAnimation fadeIn = new AlphaAnimation( 0, 1 );
		fadeIn.setFillAfter( true );
		fadeIn.setDuration( 500 );
		
		if( success ){
			_error.setVisibility( View.GONE );
			_webView.setVisibility( View.VISIBLE );
			_webView.startAnimation( fadeIn );
		}
		else {
			_webView.setVisibility( View.GONE );
			_error.setVisibility( View.VISIBLE );
			_error.startAnimation( fadeIn );
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Runs in the loaded page, so it forces a fresh reload of the plan each time the fragment
		// becomes visible again; it needs _webView from onCreateView, which precedes onResume.
		_webView.loadUrl( "javascript:window.location.reload( true )" ); 
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		_webView.clearCache( true );
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);

			// Progress runs from 0 to 100; only completion switches the views.
			if (progress >= 100){
				loadingFinished( true );
			}
		}
	}
	
	public static void copyPDFViewerToLocal( Context context ){
		// Subfolders are copied first so their local directories exist before the parent "pdf"
		// folder is listed.
		copyAssetFolder( context, "pdf/helpers" );
		copyAssetFolder( context, "pdf/pdfjs" );
		copyAssetFolder( context, "pdf" );
	}
	
	private static void copyAssetFolder( Context context, String folder ){
		AssetManager assetManager = context.getAssets();
		
		String[] pdfFiles = null;
		try {
			pdfFiles = assetManager.list( folder );
		}
		catch( IOException e ){ }
		
		// The asset path is mirrored under the files directory, e.g. "pdf/pdfjs" becomes
		// filesDir/pdf/pdfjs.
		File localPdfFolder = new File( context.getFilesDir(), folder );
		localPdfFolder.mkdirs();
		
		for( String file: pdfFiles ){
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open( folder + "/" + file );
				
				File outFile = new File( localPdfFolder, file );
				
				// An entry that names a directory already created locally gets no output stream,
				// so only plain files are written.
				if( !outFile.isDirectory() ){
					out = new FileOutputStream( outFile );
					copyFile(in, out);
				}
			}
			catch( IOException e ){}
			finally {
				if( in != null ){
					try {
						in.close();
					}
					catch( IOException e ){}
				}
				if( out != null ){
					try {
						out.close();
					}
					catch( IOException e ){}
				}
			}
		}
	}
	
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    // read returns -1 at end of stream; only the bytes actually read are written, e.g. 300
	    // bytes for a final partial 1024-byte chunk.
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
}
