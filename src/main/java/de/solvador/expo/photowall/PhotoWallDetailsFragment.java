package de.solvador.expo.photowall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.solvador.expo.utils.Constants;

/**
 * Shows one photo wall entry. It needs an arguments bundle; without one, getArguments() returns
 * null and onCreateView throws.
 */
public class PhotoWallDetailsFragment extends Fragment {

    // ***
    //   Zeigt das Foto mit der ID aus Argument "e" über die Widget-Seite der Fotowall
    // ***
    //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links bleiben in der WebView
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.SERVER_URL_PHOTOWALL + "?e=" + getArguments().getString("e"));
        return webView;
    }
}
