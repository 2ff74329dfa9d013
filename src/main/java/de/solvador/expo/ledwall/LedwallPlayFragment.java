package de.solvador.expo.ledwall;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.utils.Tools;

import java.util.HashMap;

public class LedwallPlayFragment extends Fragment implements LedwallWebViewClient.LedwallWebViewClientListener {

    private WebView mWebView;
    private LedwallWebViewClient mWebViewClient;
    private String mEnteredCode;
    private AlertDialog mDialogConnect;
    /**
     * Set by showExitPopup and cleared by callbackState, so the next state reply is treated as an
     * answer to a back press rather than a report the page sent on its own.
     */
    private boolean backWasPressed;
    private BroadcastReceiver mBroadCastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.ledwall_play_fragment, container, false);

        Bundle extras = getArguments();
        if (extras != null) {
            // Missing arguments leave the code null; a bundle without the key gives an empty
            // string.
            mEnteredCode = extras.getString(LedwallMenuFragment.EXTRA_CODE, "");
        }

        mWebView = (WebView) rootView.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebViewClient = new LedwallWebViewClient(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.loadUrl("http://ledwall.example/");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).lockDrawer();
        ((MainActivity) getActivity()).showActionBarButtons(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).unlockDrawer();
        ((MainActivity) getActivity()).showActionBarButtons(1);
    }

	/**
	 * Pop Exit Screen
	 */
	public void showExitPopup() {
        // The view is made visible when the page requests "appCode", so a back press before then
        // leaves at once through goBack. After that, the page is asked for its state and its
        // answer comes back as appStateCallback.
        if(mWebView.getVisibility() == View.VISIBLE) {
            backWasPressed = true;
            mWebView.loadUrl("javascript:appState()");
        } else {
            ((MainActivity) getActivity()).goBack();
        }
	}

	@Override
	public boolean supportsMethod(String method) {
		Tools.log("WebView", "Requested method" + method, 0);
		// Only these four names reach performMethod; LedwallWebViewClient logs any other name and
		// drops it.
		if(method.equals("appConnect") || method.equals("appCode") || method.equals("appStateCallback") || method.equals("appExitCallback")) return true;

		return false;
	}

	@Override
	public void performMethod(String method, HashMap<String, String> parameters) {
		Tools.log("WebView", "Perform method" + method, 0);
		if(method.equals("appConnect")) {
            // This guard stops a second dialog from opening while one is showing. webViewErrored
            // uses the same field, so the two paths share a single dialog.
            if(mDialogConnect == null || !mDialogConnect.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Interaktionsdecke");
                builder.setMessage("Das W-Lan \"" + WifiController.SSID +  "\" konnte nicht gefunden werden.\nBitte stelle sicher, dass du dich im Bereich der Interaktionsdecke befindest und versuche es erneut.");
                builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(getActivity() != null) {
							getActivity().getSupportFragmentManager().popBackStack();
						}
                    }
                });
                // The dialog cannot be cancelled, so the only way out is Ok, which pops this
                // fragment off the back stack.
                builder.setCancelable(false);
                mDialogConnect = builder.create();

                mDialogConnect.show();
            }
		} else if(method.equals("appCode")) {
            mWebView.setVisibility(View.VISIBLE);
            // escape the user input so it stays inside the JavaScript string literal
            String code = mEnteredCode == null ? null : mEnteredCode.replace("\\", "\\\\").replace("'", "\\'");
			mWebView.loadUrl("javascript:appCodeCallback('" + code + "')");
		} else if(method.equals("appStateCallback")) {
            if(parameters != null) {
                callbackState(parameters.get("state"));
            }
        } else if(method.equals("appExitCallback")) {
            ((MainActivity) getActivity()).goBack();
        }
	}

	private void callbackState(String state) {
        if(backWasPressed) {
            backWasPressed = false;

            // When the query came from a back press, state "2" exits at once without asking.
            // States "0" and "1" each get a yes/no prompt, and only yes calls appExit.
            if(state.equals("2")) {

                mWebView.loadUrl("javascript:appExit()");

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                if(state.equals("0")) {
                    builder.setMessage("Möchtest du die Warteliste wirklich verlassen?");
                } else if(state.equals("1")) {
                    builder.setMessage("Möchtest du die Interaktion mit der LED-Decke beenden?");
                }

                builder.setNegativeButton("Nein", null);
                builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mWebView.loadUrl("javascript:appExit()");
                    }
                });
                builder.create().show();
            }
        } else {
            // A state report not triggered by back reacts only to "2", by offering the waiting
            // list; any other state is ignored.
            if(state.equals("2")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage("Zur Zeit läuft die Living Surface. Schau nach unten und interagiere mit der LED-Decke. Nach der Living Surface kannst du wieder per App mit der LED-Decke interagieren. Möchtest du auf die Warteliste?");
                builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mWebView.loadUrl("javascript:appExit()");
                    }
                });
                // Ja keeps the page open, so the user stays on for the waiting list.
                builder.setPositiveButton("Ja", null);
                builder.create().show();
            }
        }
	}

	@Override
	public void webViewErrored(WebView webView) {
		Context context = getActivity();

		if(context != null) {
			// The network is dropped only if it is the current one. WifiController.disconnect also
			// disables the saved entry, so it is not rejoined automatically.
			if (WifiController.isConnected(context)) {
				WifiController.disconnect(context);
			}

			if (mDialogConnect == null || !mDialogConnect.isShowing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Interaktionsdecke");
				builder.setMessage("Das W-Lan \"" + WifiController.SSID + "\" konnte nicht gefunden werden.\nBitte stelle sicher, dass du dich im Bereich der Interaktionsdecke befindest und versuche es erneut.");
				builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if(getActivity() != null) {
							getActivity().getSupportFragmentManager().popBackStack();
						}
					}
				});
				builder.setCancelable(false);
				mDialogConnect = builder.create();

				mDialogConnect.show();
			}
		}
	}
}
