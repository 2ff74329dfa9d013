/*
 * Shows the photo wall page from the server in a WebView and keeps the view hidden while a page
 * loads. When loading ends, it fades in either the page or an error label that also works as a
 * retry button. Links with the photowall: scheme open a details fragment with the photo id instead
 * of loading. Links outside the photo wall host are not loaded. The camera button starts a capture
 * into a fixed temp file through the activity.
 */
package de.solvador.expo.photowall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import de.solvador.expo.R;
import de.solvador.expo.utils.Constants;
import de.solvador.expo.utils.Tools;

import java.io.File;

public class PhotoWallFragment extends Fragment {
    public static final String BACKSTACK_TAG = "bs_photowall";
    /**
     * The request is started on the activity, so the capture result arrives at the activity's
     * onActivityResult, not at this fragment.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    WebView mWebView;
    Button mErrorLabel;

    /**
     * Set by onReceivedError, reset at every onPageStarted and read in onPageFinished to pick
     * which view fades in.
     */
    boolean webViewErrored;

    private class CustomWebClient extends WebViewClient {

        // ***
        //   Klick auf ein Foto in der fotowall. Öffne PhotoWallDetailsFragment mit der ausgewählten Foto ID
        // ***
        //
        private void openFullScreen(String id) {
            Fragment frag = new PhotoWallDetailsFragment();
            Bundle args = new Bundle();
            // The details fragment receives the photo id under key "e".
            args.putString("e", id);
            frag.setArguments(args);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, frag)
                    .addToBackStack("photowall_details")
                    .commit();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Tools.log("WebView", "Trying to load url: " + url, 0);

            // User hat auf ein Foto geklickt.
            if (url.startsWith("photowall:")) {
                try {
                    // "photowall:123" gives id "123", and "photowall:12:34" gives "12".
                    // "photowall:" splits into one element only, so the index throws, the
                    // exception is ignored and nothing opens.
                    String id = url.split(":")[1];
                    if (id != null && id.length() > 0) {
                        openFullScreen(id);
                    }
                } catch (Exception ignore) {}

                // Returns true for every photowall: link, so the WebView never tries to load it,
                // even when the id is missing.
                return true;
            }

            // Nur Seiten der Fotowall werden in der WebView geladen, andere Links nicht
            return !url.startsWith(Constants.SERVER_PHOTOWALL_HOST + "/");
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Both views are hidden at each page start, so only the outcome of the load becomes
            // visible.
            mWebView.setVisibility(View.INVISIBLE);
            mErrorLabel.setVisibility(View.INVISIBLE);
            webViewErrored = false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            AlphaAnimation fadeIn = new AlphaAnimation( 0f , 1f );
            fadeIn.setDuration(300);
            // fillAfter keeps the final full alpha once the 300 ms fade has ended.
            fadeIn.setFillAfter(true);

            // One error during the load is enough to show the retry label instead of the page.
            if (webViewErrored) {
                mErrorLabel.setVisibility(View.VISIBLE);
                mErrorLabel.startAnimation(fadeIn);
            } else {
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(fadeIn);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webViewErrored = true;
        }
    }

    // ***
    //   Erzeugt die View für dieses Fragment und lädt die Fotowall
    // ***
    //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photowall_fragment, container, false);

        mWebView = (WebView) rootView.findViewById(R.id.webView);
        mErrorLabel = (Button) rootView.findViewById(R.id.errorLabel);

        mWebView.setVisibility(View.INVISIBLE);
        mErrorLabel.setVisibility(View.INVISIBLE);

        // A zero-alpha animation with fillAfter keeps the WebView fully transparent until the
        // first fade-in replaces it.
        AlphaAnimation hidden = new AlphaAnimation( 0f , 0f );
        hidden.setDuration(0);
        hidden.setFillAfter(true);
        mWebView.startAnimation(hidden);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Eigener WebViewClient fängt photowall:-Links ab und steuert die Sichtbarkeit
        mWebView.setWebViewClient(new CustomWebClient());
        mWebView.loadUrl(Constants.SERVER_URL_PHOTOWALL);


        mErrorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading fires onPageStarted again, which hides this label and clears the error
                // flag before the new attempt.
                mWebView.loadUrl(Constants.SERVER_URL_PHOTOWALL);
            }
        });


        ((ImageButton) rootView.findViewById(R.id.takePhotoButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressedPhotowallTakePicture(v);
            }
        });

        return rootView;
    }

    // ***
    //   Temporäre Datei für das Kamerafoto
    // ***
    //
    public static File getTempFile(Context context) {
        // The folder is named after the package and created if missing; the returned file is
        // always tmp.jpg in it, so each capture overwrites the previous one.
        File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!path.exists()) {
            path.mkdir();
        }
        return new File(path, "tmp.jpg");
    }

    // ***
    //   Öffne Kamera
    // ***
    //
    public void pressedPhotowallTakePicture(View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Achte darauf, dass es auch eine App gibt, die einen Foto verabeiten kann.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Datei speichern
            File photoFile = getTempFile(getActivity());
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // With EXTRA_OUTPUT set, the camera app writes the full-size photo to the temp
                // file instead of returning a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                getActivity().startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }
}
