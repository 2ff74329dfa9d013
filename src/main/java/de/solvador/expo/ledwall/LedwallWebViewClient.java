package de.solvador.expo.ledwall;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.solvador.expo.utils.Tools;

import java.util.HashMap;

public class LedwallWebViewClient extends WebViewClient {

    /**
     * LedwallPlayFragment implements this interface. supportsMethod is asked before performMethod,
     * and performMethod gets null parameters when the link has no query.
     */
    public interface LedwallWebViewClientListener {
        public boolean supportsMethod(String method);
        public void performMethod(String method, HashMap<String, String> parameters);
        public void webViewErrored(WebView view);
    }

    private LedwallWebViewClientListener mListener;

    public LedwallWebViewClient(LedwallWebViewClientListener listener) {
        mListener = listener;
    }

	/**
	 * Log webview error
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Tools.log(getClass().getSimpleName(), "WebView received error: " + errorCode + " - " + description + " for url:" + failingUrl, 3);

		if(mListener != null) {
			mListener.webViewErrored(view);
		}
    }

    /**
     * Handle ssl error
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Tools.log(getClass().getSimpleName(), "WebView received sslerror: " + error.getPrimaryError(), 3);
        // cancel stops the load instead of proceeding past the certificate error.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Passing true also clears disk-cached files, so each later load fetches fresh content.
        view.clearCache(true);
    }

    /**
     * Intercepts url calls
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("appinterface://")) {
            //API call - forward to interceptApiCalls
            interceptApiCalls(url);
        } else if(url.startsWith("http://ledwall.example/")) {
			//Url is from our domain - so we give it a try
            view.loadUrl(url);
        } else {
            Tools.log(getClass().getSimpleName(), "WebView tries to load undefined url: " + url, 2);
        }
        // Returning true for every url keeps the WebView from loading anything by itself, so only
        // the branches above decide what gets shown.
        return true; //The client handles every url itself
    }

	/**
	 * Handle API calls from the webpage
	 */
    private void interceptApiCalls(String url) {
		Tools.log(getClass().getSimpleName(), "WebView interceptApiCalls: " + url, 1);

		String method = null;
		HashMap<String,String> parameters = null;

		String urlPaths = url.substring("appinterface://".length());

		String[] parts = urlPaths.split("\\?");
		method = parts[0];

		if(parts.length > 1) {
			parameters = new HashMap<>();
			String[] paramsParts = parts[1].split("\\&");
			for (String s : paramsParts) {
				String[] paramParts = s.split("\\=");
				if(paramParts.length == 2) {
					parameters.put(paramParts[0], paramParts[1]);
				}
			}
		}

		Tools.log(getClass().getSimpleName(), "method: " + method, 1);
		Tools.log(getClass().getSimpleName(), "parameters: " + parameters, 1);

		if (method == null) {
			Tools.log(getClass().getSimpleName(), "Looks like an undefined method:" + url, 3);
		} else if(mListener.supportsMethod(method)) {
			mListener.performMethod(method,parameters);
		} else {
			Tools.log(getClass().getSimpleName(), "method not recognized:" + method, 2);
		}
    }
}
