package de.solvador.expo.ledwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;

@RunWith(RobolectricTestRunner.class)
public class LedwallTest {

	/**
	 * JUnit makes a new test object per test, so each test gets a freshly started app.
	 */
	private final WifiManager WIFI = (WifiManager) TestApp.context().getSystemService(Context.WIFI_SERVICE);
	private final MainActivity activity = TestApp.start(true);
	private WebView web;
	private WebViewClient client;

	/** Opens the LED wall from the drawer, enters the code and starts the play screen. */
	private void play(String code) {
		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 8, 8);
		TestApp.idle();
		((EditText) activity.findViewById(R.id.ledwall_menu_edit_code)).setText(code);
		// The code must be entered before start is pressed, since the page asks for it later.
		activity.findViewById(R.id.ledwall_menu_btn_start).performClick();
		TestApp.idle();
		Fragment play = activity.getSupportFragmentManager().findFragmentByTag("ledwall_edit_fragment");
		assertTrue(play.isVisible());
		web = play.getView().findViewById(R.id.webView);
		client = shadowOf(web).getWebViewClient();
	}

	/** The wall's page navigating to an address. */
	private String page(String url) {
		// The last loaded URL shows the client's reaction to the navigation, or the earlier URL if
		// nothing was loaded.
		client.shouldOverrideUrlLoading(web, url);
		TestApp.idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// The message is read before the button is pressed.
		dialog.getButton(button).performClick();
		TestApp.idle();
		return message;
	}

	private boolean onMenu() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LedwallMenuFragment;
	}

	@Test
	public void joinsWallAndPlays() {
		// Wi-Fi is turned off beforehand to prove that play turns it on.
		WIFI.setWifiEnabled(false);
		play("a'b\\c");
		assertTrue(WIFI.isWifiEnabled());
		WifiConfiguration sky = WifiController.getConfiguration(activity);
		// The wall's network is open, with no key management.
		assertTrue(sky.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals(sky.networkId, (int) shadowOf(WIFI).getLastEnabledNetwork().first);
		assertTrue(shadowOf(WIFI).isNetworkEnabled(sky.networkId));

		assertEquals("http://ledwall.example/", shadowOf(web).getLastLoadedUrl());
		// The WebView stays hidden until the page asks for the code.
		assertFalse(web.getVisibility() == View.VISIBLE);
		// The code a'b\c has its quote and backslash each escaped, giving a\'b\\c inside the
		// single-quoted JavaScript string.
		assertEquals("javascript:appCodeCallback('a\\'b\\\\c')", page("appinterface://appCode"));
		assertEquals(View.VISIBLE, web.getVisibility());

		activity.onBackPressed();
		// Back first asks the page for its state, and does not leave at once.
		assertEquals("javascript:appState()", shadowOf(web).getLastLoadedUrl());
		page("appinterface://appStateCallback?state=1");
		// State 1 asks whether to end; yes sends appExit to the page.
		assertEquals("Möchtest du die Interaktion mit der LED-Decke beenden?", answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("javascript:appExit()", shadowOf(web).getLastLoadedUrl());
		page("appinterface://appExitCallback");
		assertTrue(onMenu());
	}

	@Test
	public void pageRequestsAndErrors() {
		play("");
		assertEquals("http://ledwall.example/queue", page("http://ledwall.example/queue"));
		// A page off the wall's host is not loaded, so the last URL stays the queue.
		assertEquals("http://ledwall.example/queue", page("http://elsewhere.example/"));
		activity.onBackPressed();
		TestApp.idle();
		// Here back leads straight to the menu.
		assertTrue(onMenu());

		// Living Surface running: "Ja" stays on the page for the waiting list, "Nein" leaves.
		play("");
		page("appinterface://appStateCallback?state=2");
		answer(DialogInterface.BUTTON_POSITIVE);
		// "Ja" reloads the wall's start page.
		assertEquals("http://ledwall.example/", shadowOf(web).getLastLoadedUrl());
		page("appinterface://appStateCallback?state=2");
		assertTrue(answer(DialogInterface.BUTTON_NEGATIVE).startsWith("Zur Zeit läuft die Living Surface."));
		assertEquals("javascript:appExit()", shadowOf(web).getLastLoadedUrl());
		page("appinterface://appConnect");
		// appConnect reports that the wall's Wi-Fi was not found; "Nein" returns to the menu.
		assertTrue(answer(DialogInterface.BUTTON_NEGATIVE).startsWith("Das W-Lan \"InteractiveSky\" konnte nicht gefunden werden."));
		assertTrue(onMenu());

		// Page load failing while joined to the wall's Wi-Fi: leave that network and the screen.
		play("");
		WifiConfiguration sky = WifiController.getConfiguration(activity);
		// Marking the network as current makes the error handler see the device as joined.
		sky.status = WifiConfiguration.Status.CURRENT;
		WIFI.updateNetwork(sky);
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://ledwall.example/");
		// The load error disables the wall's network.
		assertFalse(shadowOf(WIFI).isNetworkEnabled(sky.networkId));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(onMenu());
	}
}
