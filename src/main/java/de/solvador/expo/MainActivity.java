/*
 * Hosts the app's one screen: a navigation drawer whose rows swap fragments into the content
 * frame, a custom action bar with settings and filter buttons, a slide-in settings panel, and
 * beacon handling. onCreate wires the drawer, action bar and settings entries, then shows the
 * dashboard through selectItem(0). onStart shows the privacy dialog until it is accepted. onResume
 * starts the sync service and calls beaconsSettingsChanged, which uses the stored preferences and
 * the Bluetooth state to create, connect or tear down the shared beaconManager. Ranging batches
 * reach processBeacons on the UI thread, where they are matched against the database and raise
 * notifications; whether the settings panel is open is kept as the selected flag of the settings
 * container view.
 */
package de.solvador.expo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.abhi.barcode.frag.libv2.BarcodeFragment;
import com.abhi.barcode.frag.libv2.IScanResultHandler;
import com.abhi.barcode.frag.libv2.ScanResult;
import com.kontakt.sdk.android.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.configuration.MonitorPeriod;
import com.kontakt.sdk.android.connection.OnServiceBoundListener;
import com.kontakt.sdk.android.device.BeaconDevice;
import com.kontakt.sdk.android.device.Region;
import com.kontakt.sdk.android.manager.BeaconManager;

import de.solvador.expo.dashboard.DashBoardFragment;
import de.solvador.expo.data.BeaconMessage;
import de.solvador.expo.data.Exhibitor;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.exhibitorlist.ExhibitorListFragment;
import de.solvador.expo.exhibits.ExhibitsListFragment;
import de.solvador.expo.hallplan.HallPlanFragment;
import de.solvador.expo.highfive.HighFiveMenuFragment;
import de.solvador.expo.info.InfosFragment;
import de.solvador.expo.ledwall.LedwallMenuFragment;
import de.solvador.expo.ledwall.LedwallPlayFragment;
import de.solvador.expo.network.SynchronizationService;
import de.solvador.expo.photowall.PhotoWallEditFragment;
import de.solvador.expo.photowall.PhotoWallFragment;
import de.solvador.expo.program.ProgramOverviewFragment;
import de.solvador.expo.qr.QRScanFragment;
import de.solvador.expo.utils.Tools;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Implements IScanResultHandler so the BarcodeFragment created in selectItem can hand each scan to
 * scanResult.
 */
public class MainActivity extends FragmentActivity implements IScanResultHandler {

	/**
	 * Drawer labels from resources; an index here is the drawer position passed to selectItem, so
	 * the array order must match the NAVIGATION_ constants.
	 */
	String[] mNavigationItems;
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	CharSequence mTitle;
	FrameLayout mContentFrame;

	/**
	 * Pixel width subtracted from the title's left padding in showActionBarButtons; set from 50dp
	 * in setupActionBar.
	 */
	private int mActionBarLeftOffset = 0;
	/**
	 * Last x offset of the content frame on pre-Honeycomb devices, used as the start of the next
	 * zero-length TranslateAnimation so each slide step continues from where the previous one left
	 * the frame.
	 */
	private float lastContentTranslation = 0;

	/**
	 * Drawer positions recognised by selectItem; position 0 and any unlisted position fall through
	 * to the dashboard.
	 */
	private final static int NAVIGATION_EXHIBITORS = 1;
	private final static int NAVIGATION_EXHIBITS = 2;
	private final static int NAVIGATION_PROGRAM = 3;
	private final static int NAVIGATION_HALLPLAN = 4;
	public final static int NAVIGATION_HIGHFIVE = 5;
	private final static int NAVIGATION_PHOTOWALL = 6;
	private final static int NAVIGATION_QRREADER = 7;
	private final static int NAVIGATION_LEDWALL = 8;

	/** request codes */
	public final static int REQUEST_CODE_ENABLE_BLUETOOTH = 5;
	public final static int REQUEST_CONNECT_DEVICE = 1;
	public final static int REQUEST_ENABLE_BT_HOST = 2;
	public final static int REQUEST_ENABLE_BT_CLIENT = 3;
	public final static int REQUEST_HIGHFIVE_GAME = 4;

	/**
	 * Created lazily in beaconsSettingsChanged and set back to null when beacons are turned off or
	 * the activity is destroyed, so every use is either null-checked or preceded by
	 * initialization.
	 */
	private BeaconManager beaconManager;

	/**
	 * Held only in memory, so a new activity instance may prompt for Bluetooth again; within one
	 * instance it stops repeated prompts on later onResume calls.
	 */
	private boolean askedForBluetooth;
	/**
	 * Kept so checkPrivacy does not stack a second dialog when onStart runs while one is still
	 * showing.
	 */
	private AlertDialog mPrivacyDialog;
	/**
	 * Time of the last processed ranging batch; processBeacons drops any batch arriving within 200
	 * ms of it.
	 */
	private long lastBeaconProcessingTime = 0;

	/**
	 * Handles two results: a successful camera capture opens the photo edit fragment on the
	 * captured file, and the Bluetooth enable request records that the user was asked; a cancelled
	 * capture and other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// REQUEST_IMAGE_CAPTURE carries the photo-wall camera result here; the photo is read from
		// the shared temp file, and a missing file is treated as a failed capture.
		if (requestCode == PhotoWallFragment.REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
			File photoFile = PhotoWallFragment.getTempFile(this);
			if (photoFile.exists()) {
				String photoPath = photoFile.getAbsolutePath();
				Bundle args = new Bundle();
				// PhotoWallEditFragment reads the photo path under the key "x".
				args.putString("x", photoPath);
				Fragment fragment = new PhotoWallEditFragment();
				fragment.setArguments(args);

				FragmentManager fragmentManager = getSupportFragmentManager();

				// commitAllowingStateLoss because onActivityResult can run before the activity is
				// resumed, when a plain commit may throw; the "photowall_edit" tag is how
				// onBackPressed finds this fragment.
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, "photowall_edit")
						.addToBackStack("photowall_edit").commitAllowingStateLoss();
			} else {
				AlertDialog.Builder popup = new AlertDialog.Builder(this);
				popup.setTitle("Foto Gru\u00df Box");
				popup.setMessage("Es ist ein Fehler bei der Aufnahme des Bildes aufgetreten.\nBitte versuche es erneut.");
				popup.setNegativeButton("Ok", null);
				popup.create().show();
			}
		} else if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
			// Set whatever the result code, so a refusal also stops further prompts from
			// beaconsSettingsChanged.
			askedForBluetooth = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mNavigationItems = getResources().getStringArray(R.array.navigation_items);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mContentFrame = (FrameLayout) findViewById(R.id.content_frame);

		// The adapter is built on the same array, so a clicked row's position is a valid index
		// into mNavigationItems; setupActionBar must run before selectItem(0) below, because
		// selectItem's setTitle and resetActionBar write into the custom action bar view.
		mDrawerList.setAdapter(new SideMenuAdapter(this, mNavigationItems));
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The row position is used directly as the NAVIGATION_ value.
				selectItem(position);
			}
		});

		// Setup actionbar
		setupActionBar();
		// Setup navigation drawer
		setupNavigationDrawer();
		// Show initial dashboard fragment
		selectItem(0);

		// A touch on the dimmed overlay closes the panel and is consumed only while the panel is
		// open; otherwise returning false lets the touch reach the views underneath.
		findViewById(R.id.settingsOverlay).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean processed = false;

				View container = findViewById(R.id.settingsContainer);
				if (container.isSelected()) {
					processed = true;
					hideSettings();
				}

				return processed;
			}
		});

		// Each of the three settings entries closes the panel and pushes InfosFragment onto the
		// back stack; they differ only in the int under key "i", here 1, then 2 and 3 below.
		findViewById(R.id.settingsBeacons).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSettings();

				Fragment fragment = new InfosFragment();
				Bundle args = new Bundle();
				args.putInt("i", 1);
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
						.addToBackStack("informations").commit();
			}
		});

		findViewById(R.id.settingsPrivacy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSettings();

				Fragment fragment = new InfosFragment();
				Bundle args = new Bundle();
				args.putInt("i", 2);
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
						.addToBackStack("informations").commit();
			}
		});

		findViewById(R.id.settingsImprint).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSettings();

				Fragment fragment = new InfosFragment();
				Bundle args = new Bundle();
				args.putInt("i", 3);
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
						.addToBackStack("informations").commit();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, not once in onCreate, so the dialog comes back after the user
		// leaves the app without accepting.
		checkPrivacy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Start background synchronization service (only if not already
		// running)
		SynchronizationService.getInstance(this);

		// Start background beacons service
		beaconsSettingsChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Do not monitor any more
		SharedPreferences prefs = getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
		// Ranging stops on pause only when background use was declined; with the default true,
		// ranging continues in the background if the user said yes or was never asked.
		if (!prefs.getBoolean("beacons_bg", true) && beaconManager != null) {
			beaconManager.stopRanging();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Do not monitor any more
		if (beaconManager != null) {
			beaconManager.disconnect();
		}
		// Cleared after disconnecting so the field never holds a disconnected manager.
		beaconManager = null;
	}

	private void checkPrivacy() {

		final SharedPreferences prefs = getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);

		// The dialog cannot be cancelled, so the app is either closed or the acceptance is stored;
		// "Anzeigen" opens the page and leaves the dialog shown. It runs on every onStart until
		// accepted, unless the dialog is still open.
		if (!prefs.getBoolean("privacy", false) && (mPrivacyDialog == null || !mPrivacyDialog.isShowing())) {
			AlertDialog.Builder privacyDialog = new AlertDialog.Builder(this);
			privacyDialog.setTitle("Datenschutzerkl\u00e4rung");
			privacyDialog
					.setMessage("Hiermit best\u00e4tige ich, dass ich \u00fcber 14 Jahre alt bin, die Datenschutzerkl\u00e4rung gelesen und akzeptiert habe.");
			privacyDialog.setNegativeButton("Beenden", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining the statement closes the activity.
					finish();
				}
			});
			privacyDialog.setNeutralButton("Anzeigen", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri
							.parse("https://registration.example/index.php?regname=privacy"));
					// Opening the page sends the activity to the background; since the "privacy"
					// flag is still false, the next onStart shows the dialog again.
					startActivity(i);
				}
			});
			privacyDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("privacy", true);
					// commit writes synchronously, so the flag is stored before any later onStart
					// reads it.
					editor.commit();
				}
			});
			privacyDialog.setCancelable(false);
			mPrivacyDialog = privacyDialog.create();
			mPrivacyDialog.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Lets the drawer toggle consume the home button press to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void setupActionBar() {
		getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.solid_orange));
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.actionbar);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		// 50dp converted to pixels by Tools.dp, so the offset scales with screen density.
		mActionBarLeftOffset = Tools.dp(50, this);
		// A transparent icon keeps the home button, which drives the drawer toggle, without
		// showing an app icon.
		getActionBar().setIcon(R.drawable.transparent_pixel);

		((ImageButton) getActionBar().getCustomView().findViewById(R.id.settingsButton))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pressedActionSettings(v);
					}
				});

		((ImageButton) getActionBar().getCustomView().findViewById(R.id.filtersButton))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pressedActionFilters(v);
					}
				});

		// Starts with only the settings button visible (limit 1).
		showActionBarButtons(1);
	}

	/**
	 * Restores the default orange background and white title and button tint after a fragment has
	 * recoloured them through setActionBarBackground or setActionBarTextColor.
	 */
	public void resetActionBar() {
		getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.solid_orange));
		setActionBarTextColor(Color.WHITE);
	}

	public void setActionBarBackground(int color) {
		getActionBar().setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Tints the title and both buttons together so they stay the same colour on any background.
	 */
	public void setActionBarTextColor(int color) {
		((TextView) getActionBar().getCustomView().findViewById(android.R.id.title)).setTextColor(color);
		((ImageButton) getActionBar().getCustomView().findViewById(R.id.settingsButton)).setColorFilter(color);
		((ImageButton) getActionBar().getCustomView().findViewById(R.id.filtersButton)).setColorFilter(color);
	}

	/**
	 ** Default setTitle() is overridden so it can set own custom title to actionbar
	 **/
	@Override
	public void setTitle(CharSequence title) {
		// Besides the framework title, the text goes into the custom view's title, which is the
		// one actually shown.
		super.setTitle(title);
		// Save actionbar title and set custom view title
		mTitle = title;
		((TextView) getActionBar().getCustomView().findViewById(android.R.id.title)).setText(title);
	}

	public CharSequence getCustomTitle() {
		return ((TextView) getActionBar().getCustomView().findViewById(android.R.id.title)).getText();
	}

	/**
	 * limit 0 or below hides both buttons, 2 shows both, and any other positive value shows only
	 * settings; hidden buttons use INVISIBLE, so they keep their layout space.
	 */
	public void showActionBarButtons(int limit) {
		ImageButton settingsButton = (ImageButton) getActionBar().getCustomView().findViewById(R.id.settingsButton);
		ImageButton filtersButton = (ImageButton) getActionBar().getCustomView().findViewById(R.id.filtersButton);

		settingsButton.setVisibility((limit > 0) ? View.VISIBLE : View.INVISIBLE);
		filtersButton.setVisibility((limit == 2) ? View.VISIBLE : View.INVISIBLE);

		// Make sure title is horizontally centered on the actionbar between buttons
		if (settingsButton.getLeft() > 0) {
			int paddingRight = 0;
			if (limit > 0) {
				int width = getResources().getDisplayMetrics().widthPixels;
				// Right padding covers the span from the leftmost visible button to the screen
				// edge, and left padding is that minus mActionBarLeftOffset: width 1080, settings
				// at 980, limit 1 and offset 150 give right 100 and left -50.
				paddingRight = width - ((limit == 2) ? filtersButton.getLeft() : settingsButton.getLeft());
			}
			((TextView) getActionBar().getCustomView().findViewById(android.R.id.title)).setPadding(paddingRight
					- mActionBarLeftOffset, 0, paddingRight, 0);
		} else {
			int padding = 0;
			if (limit > 0) {
				// Fallback paddings are raw pixels, not converted from dp.
				padding = (limit == 2) ? 40 : 20;
			}
			((TextView) getActionBar().getCustomView().findViewById(android.R.id.title)).setPadding(padding
					- mActionBarLeftOffset, 0, padding, 0);
		}
	}

	private void setupNavigationDrawer() {
		// Initialize DrawerToggle
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, true, R.drawable.ic_drawer, R.string.splashscreen_bottom,
				R.string.splashscreen_bottom) {
			@SuppressLint("NewApi")
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);

				// The content moves by half the drawer width at full open: a 600 px drawer at
				// slideOffset 0.5 shifts the frame 150 px.
				float slideX = mDrawerList.getWidth() * (slideOffset * 0.5f);
				// setTranslationX needs API 11; older devices instead get a zero-duration
				// TranslateAnimation with fillAfter, which is why lastContentTranslation has to
				// remember the start point.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mContentFrame.setTranslationX(slideX);
				} else {
					// Prepare slide animation
					Animation anim = new TranslateAnimation(lastContentTranslation, slideX, 0, 0);
					anim.setDuration(0);
					anim.setFillAfter(true);
					// Store new mContentView position as last position
					mContentFrame.startAnimation(anim);
					lastContentTranslation = slideX;
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				// Opening the drawer closes the settings panel, so the two never stay open
				// together.
				View container = findViewById(R.id.settingsContainer);
				if (container.isSelected()) {
					hideSettings();
				}
			}
		};

		// The toggle is also the drawer listener, so the slide and open callbacks above run and
		// the drawer icon follows the drawer state.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Sync state (UI) for the first rendering
		mDrawerToggle.syncState();
	}

	/* Set navigation item selection */
	public void selectItem(int position) {
		// Start background synchronization service (only if not already running)
		SynchronizationService.getInstance(this);

		// Init fragment to be shown
		Fragment fragment = null;
		// Each drawer position maps to a new fragment and a tag; pressedActionFilters finds the
		// program and exhibits fragments by these tags, so changing them breaks the filter button.
		String fragement_tag = "";

		// Handle item selection events
		if (position == NAVIGATION_LEDWALL) {
			fragment = new LedwallMenuFragment();
			fragement_tag = "led_tag";
		} else if (position == NAVIGATION_EXHIBITORS) {
			fragment = new ExhibitorListFragment();
			fragement_tag = "exhibitors_list_tag";
		} else if (position == NAVIGATION_EXHIBITS) {
			fragment = new ExhibitsListFragment();
			fragement_tag = "exhibits_list_tag";
		} else if (position == NAVIGATION_PROGRAM) {
			fragment = new ProgramOverviewFragment();
			fragement_tag = "program_tag";
		} else if (position == NAVIGATION_HALLPLAN) {
			fragment = new HallPlanFragment();
			fragement_tag = "hallplan_tag";
		} else if (position == NAVIGATION_HIGHFIVE) {
			fragment = new HighFiveMenuFragment();
			fragement_tag = "highfive_tag";
		} else if (position == NAVIGATION_PHOTOWALL) {
			fragment = new PhotoWallFragment();
			fragement_tag = "photowall_tag";
		} else if (position == NAVIGATION_QRREADER) {
			fragment = new BarcodeFragment();
			((BarcodeFragment) fragment).setScanResultHandler(this);
			fragement_tag = "qr_tag";
		} else {
			fragment = new DashBoardFragment();
			fragement_tag = "dashboard_tag";
		}

		// Insert the fragment by replacing any existing fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Clear previous back stack
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// The whole back stack was popped just before, so the new fragment becomes the root and
		// Back from a drawer screen never returns to screens opened earlier.
		resetActionBar();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, fragement_tag).commit();

		// Highlight the selected item, update the title, and close the drawer
		mDrawerList.setItemChecked(position, true);
		// Throws if position is outside mNavigationItems; positions from the drawer list are
		// always in range because the adapter uses the same array.
		setTitle(mNavigationItems[position]);
		resetActionBar();
		// Called even when the drawer is already closed, as on the initial selectItem(0).
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void scanResult(ScanResult pResult) {
		Tools.log("QR-Scanner", "Scanned: " + pResult.getRawResult().getText(), 1);

		Fragment fragment = new QRScanFragment();
		Bundle args = new Bundle();
		// The scanned text goes to QRScanFragment under key "t"; the back stack entry lets Back
		// return to the scanner.
		args.putString("t", pResult.getRawResult().getText());
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("qr_scan")
				.commit();
	}

	/**
	 * Toggles filters on whichever of the program or exhibits fragment is visible, found by the
	 * tags set in selectItem; if neither is visible the press does nothing.
	 */
	public void pressedActionFilters(View v) {
		// Identify fragment to toggle filters
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("program_tag");
		if (fragment != null && fragment.isVisible()) {
			((ProgramOverviewFragment) fragment).toggleFilters(v);

		} else {
			fragment = getSupportFragmentManager().findFragmentByTag("exhibits_list_tag");
			if (fragment != null && fragment.isVisible()) {
				((ExhibitsListFragment) fragment).toggleFilters(v);
			}
		}
	}

	public void pressedActionSettings(View v) {
		View container = findViewById(R.id.settingsContainer);
		// The flag is flipped first so it decides which branch runs; showSettings and hideSettings
		// then set it to the same value again.
		container.setSelected(!container.isSelected());

		if (container.isSelected()) {
			showSettings();
		} else {
			hideSettings();
		}
	}

	/**
	 * Locks the drawer closed and disables the home button so neither a swipe nor the drawer icon
	 * can open it; unlockDrawer undoes both.
	 */
	public void lockDrawer() {
		getActionBar().setHomeButtonEnabled(false);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void unlockDrawer() {
		getActionBar().setHomeButtonEnabled(true);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void showSettings() {
		View container = findViewById(R.id.settingsContainer);
		View overlay = findViewById(R.id.settingsOverlay);
		View settings = findViewById(R.id.settingsMenu);

		container.setSelected(true);
		// The drawer stays locked while the panel is open; hideSettings unlocks it again.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		float screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Slides the panel from just past the right edge to its own width inside it: on a 1080 px
		// screen a 400 px panel moves from x 1080 to 680.
		ObjectAnimator slide = ObjectAnimator.ofFloat(settings, "x", screenWidth, screenWidth - settings.getWidth());
		slide.setDuration(300);
		slide.start();

		// hideSettings never sets the container back to hidden; it fades the overlay out and
		// clears the selected flag, so the overlay's touch listener then lets touches through.
		container.setVisibility(View.VISIBLE);

		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(300);
		alpha.setFillAfter(true);
		overlay.startAnimation(alpha);
	}

	public void hideSettings() {
		View container = findViewById(R.id.settingsContainer);
		View overlay = findViewById(R.id.settingsOverlay);
		View settings = findViewById(R.id.settingsMenu);

		container.setSelected(false);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		float screenWidth = getResources().getDisplayMetrics().widthPixels;
		ObjectAnimator slide = ObjectAnimator.ofFloat(settings, "x", screenWidth - settings.getWidth(), screenWidth);
		slide.setDuration(300);
		slide.start();

		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(300);
		alpha.setFillAfter(true);
		overlay.startAnimation(alpha);
	}

	private void processBeacons(List<BeaconDevice> beacons) {
		// Throttles ranging batches: one arriving 150 ms after the last processed one is dropped,
		// one after 250 ms is handled.
		if (System.currentTimeMillis() - lastBeaconProcessingTime > 200) {
			lastBeaconProcessingTime = System.currentTimeMillis();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Current time as text, passed to the database lookup and used when marking a message
			// read.
			String dateNow = df.format(Calendar.getInstance().getTime());

			// Open database connection
			DataBase database = new DataBase(this);
			database.open(true);

			int count = beacons.size();
			for (int i = 0; i < count; i++) {
				BeaconDevice beacon = beacons.get(i);

				// Get beacon infos and check existence in database
				String uuid = beacon.getProximityUUID().toString().toUpperCase();

				// Only beacons with this fixed proximity UUID are looked up; both sides are
				// uppercased, so the match ignores case.
				if (uuid.equals("B9407F30-F5F8-466E-AFF9-25556B57FE6D".toUpperCase())) {
					// The message is looked up by UUID plus major and minor converted to strings.
					BeaconMessage dbBeacon = database.getBeacon(uuid, beacon.getMajor() + "", beacon.getMinor() + "",
							false, dateNow);

					Tools.log("BeaconTracking", "UUID:" + uuid + ", Major: " + beacon.getMajor() + ", Minor:"
							+ beacon.getMinor() + ", Accuracy:" + beacon.getAccuracy(), 0);

					if (dbBeacon != null) {
						Tools.log("BeaconTracking", "found beacon message", 0);
						// Fires only when the reported accuracy is positive and below the
						// threshold stored with the message: with a stored 2.0, a reading of 1.5
						// is processed, while 2.5, 0 or a negative value is skipped.
						if (beacon.getAccuracy() > 0.0 && beacon.getAccuracy() < dbBeacon.accuracy) {
							database.setBeaconMessageRead(dbBeacon.id, dateNow);
							// Get beacon's exhibitor if specified
							Exhibitor exhibitor = null;
							// An exhibitor_id of 0 or below means the message has no exhibitor, so
							// no favourite is added.
							if (dbBeacon.exhibitor_id > 0) {
								exhibitor = database.getExhibitor((int) dbBeacon.exhibitor_id, false);

							}
							// Add to favourites if exhibitor found
							if (exhibitor != null) {
								database.addFavourite((int) dbBeacon.exhibitor_id, exhibitor.name, null,
										exhibitor.isHighschool);
							}
							
							// Show notification for the beacon message
							NotificationsSystem.showJobNotification(this, dbBeacon, exhibitor);
							Tools.log("BeaconTracking",
									"Processed beacon " + dbBeacon.exhibitor_id + ", " + dbBeacon.text,
									1);
						}
					}
				}
			}

			// Close database connection
			database.close();
		}
	}

	private void initBeaconManager() {
		beaconManager = BeaconManager.newInstance(this);
		beaconManager.setMonitorPeriod(new MonitorPeriod(20000, 5000));
		beaconManager.setForceScanConfiguration(ForceScanConfiguration.DEFAULT);
		beaconManager.registerRangingListener(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconsDiscovered(Region region, final List<BeaconDevice> beacons) {
				// Ranging results are handed over to the UI thread before processBeacons runs, so
				// it always runs on one thread and its timestamp check needs no locking.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						processBeacons(beacons);
					}
				});
			}
		});
	}

	/**
	 * Advances the beacon setup by one step per call: create the manager, ask for Bluetooth, ask
	 * about background use, then start ranging or connect. The dialog buttons call it again after
	 * storing the answer, so the chain continues without waiting for another onResume.
	 */
	public void beaconsSettingsChanged() {
		// Check if device supports bluetooth low energy
		if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			Tools.log("Beacons", "no ble available", 2);
		} else {
			final SharedPreferences prefs = getSharedPreferences("ideenexpo", Context.MODE_PRIVATE);
			// Check preference to use beacons
			if (prefs.getBoolean("beacons", true)) {
				Tools.log("Beacons", "use beacons", 0);
				// Init beacon manager
				if (beaconManager == null) {
					Tools.log("Beacons", "Init manager", 0);
					initBeaconManager();
				}
				// Check if bluetooth enabled
				if (!beaconManager.isBluetoothEnabled()) {
					// Prompt user once for activating bluetooth
					if (!askedForBluetooth) {
						// If the user leaves Bluetooth off, nothing more happens until a later
						// call finds it enabled.
						Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBTIntent, REQUEST_CODE_ENABLE_BLUETOOTH);
					}
					// Check if already asked if beacons should be monitored in background
				} else if (!prefs.getBoolean("beacons_bg_asked", false)) {
					// The background question is asked only once Bluetooth is on, and storing
					// "beacons_bg_asked" makes the next call skip straight to ranging or
					// connecting.
					final SharedPreferences.Editor editor = prefs.edit();

					AlertDialog.Builder popup = new AlertDialog.Builder(this);
					popup.setTitle("Beacons");
					popup.setMessage("M\u00f6chtest Du auch automatische Informationen auf der Forscherschau erhalten, wenn Du dich nicht in der App befindest?");
					popup.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Save option
							editor.putBoolean("beacons_bg_asked", true);
							editor.putBoolean("beacons_bg", false);
							editor.commit();
							// Recall method with new settings
							beaconsSettingsChanged();
						}
					});
					popup.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Save option
							editor.putBoolean("beacons_bg_asked", true);
							editor.putBoolean("beacons_bg", true);
							editor.commit();
							// Recall method with new settings
							beaconsSettingsChanged();
						}
					});
					popup.create().show();
					// Check if beacon manager already connected
				} else if (beaconManager.isConnected()) {
					// Already bound to the service, so ranging can start at once; otherwise
					// connectBeacons starts it from the bound callback.
					Tools.log("Beacons", "manager connected, start ranging", 0);
					try {
						// Start ranging
						beaconManager.startRanging();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					Tools.log("Beacons", "connect manager", 0);
					// Connect to beacon service
					connectBeacons();
				}
			} else {
				Tools.log("Beacons", "dont use beacons", 0);
				// Stops and disconnects any existing manager; with the field cleared, turning
				// beacons on again builds a fresh one.
				if (beaconManager != null) {
					beaconManager.stopMonitoring();
					beaconManager.stopRanging();
					if (beaconManager.isConnected()) {
						beaconManager.disconnect();
					}
				}
				beaconManager = null;
			}
		}
	}

	private void connectBeacons() {
		try {
			// Ranging starts only after the service is bound; a RemoteException from connect is
			// rethrown as IllegalStateException, while any other exception is only logged.
			beaconManager.connect(new OnServiceBoundListener() {
				@Override
				public void onServiceBound() {
					try {
						beaconManager.startRanging();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goBack() {
		// Runs the default Back handling directly, without the exit-popup checks in onBackPressed.
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Fragment photwallFragment = getSupportFragmentManager().findFragmentByTag("photowall_edit");
		// The "ledwall_edit_fragment" tag is not set in this class; whatever is added under it is
		// cast to LedwallPlayFragment below, so only that type may use the tag.
		Fragment ledwallFragment = getSupportFragmentManager().findFragmentByTag("ledwall_edit_fragment");

		if (photwallFragment != null && photwallFragment.isVisible()) {
			((PhotoWallEditFragment) photwallFragment).showExitPopup();
		} else if (ledwallFragment != null && ledwallFragment.isVisible()) {
			((LedwallPlayFragment) ledwallFragment).showExitPopup();
		} else {
			super.onBackPressed();
		}
	}
}
