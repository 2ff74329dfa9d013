package de.solvador.expo.qr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.solvador.expo.R;
import de.solvador.expo.utils.Constants;

/**
 * Shows the text of one scanned QR code and, when it starts with a known prefix, one button that
 * hands it to the system as a view intent, or a vCard as a new contact.
 */
public class QRScanFragment extends Fragment {

	public static final String BACKSTACK_TAG = "qr_scan";

	private String scannedStuff;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Without arguments scannedStuff stays null; the checks below then all fail and no
			// button is shown.
			scannedStuff = bundle.getString(Constants.COLUMN_TEXT, "");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.qr_result_fragment, container, false);
		
		final TextView scanResultView = (TextView) rootView.findViewById(R.id.scanResultText);
		scanResultView.setText(scannedStuff);
		
		Button scanResultButton = null;
		// Order matters only for text matching several prefixes; the first match picks the button,
		// and the others stay in whatever visibility the layout gives them.
		if (isWeb()) {
			scanResultButton = (Button) rootView.findViewById(R.id.buttonWeb);
		} else if (isPhone()) {
			scanResultButton = (Button) rootView.findViewById(R.id.buttonCall);
		} else if (isMail()) {
			scanResultButton = (Button) rootView.findViewById(R.id.buttonMail);
		} else if (isContact()) {
			scanResultButton = (Button) rootView.findViewById(R.id.buttonContact);
		}
		
		if (scanResultButton != null) {
			scanResultButton.setVisibility(View.VISIBLE);
			scanResultButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Web, phone and mail buttons send ACTION_VIEW with the raw text as URI; a
						// vCard goes to the contacts app as a new contact.
						Intent callIntent = new Intent(Intent.ACTION_VIEW);
						callIntent.setData(Uri.parse(scannedStuff));
						if (isContact()) {
							callIntent = contactIntent();
						}
						// Throws when no activity handles the URI; the catch keeps the tap from
						// crashing the fragment.
						startActivity(callIntent);
					} catch (Exception e) {
						// could not do the job!
					}
				}
			});
		}
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 *
	 * Is the scanned stuff a web link?
	 *
	 * @return true if it is web link
	 *
	 */
	private boolean isWeb() {
		return scannedStuff != null && scannedStuff.length() > 0
				&& ((scannedStuff.length() > 7 && scannedStuff.startsWith("http://"))
				|| (scannedStuff.length() > 8 && scannedStuff.startsWith("https://")));
	}

	/**
	 *
	 * Is the scanned stuff a phone number?
	 *
	 * @return true if it is phone number
	 *
	 */
	private boolean isPhone() {
		// Needs more than 4 characters: "tel:" alone does not count.
		return scannedStuff != null && scannedStuff.length() > 0
				&& scannedStuff.length() > 4 && scannedStuff.startsWith("tel:");
	}

	/**
	 *
	 * Is the scanned stuff an email?
	 *
	 * @return true if it is email
	 *
	 */
	private boolean isMail() {
		return scannedStuff != null && scannedStuff.length() > 0
				&& scannedStuff.length() > 7 && scannedStuff.startsWith("mailto:");
	}

	/**
	 *
	 * Is the scanned stuff a vCard?
	 *
	 * @return true if it is vCard
	 *
	 */
	private boolean isContact() {
		// The prefix is case sensitive; "begin:vcard" is not matched.
		return scannedStuff != null && scannedStuff.length() > 0
				&& scannedStuff.length() > 11 && scannedStuff.startsWith("BEGIN:VCARD");
	}

	/**
	 * Insert intent for the contacts app with the vCard's name, phone, mail and company; property
	 * parameters such as ";TYPE=work" are skipped.
	 */
	private Intent contactIntent() {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		for (String line : scannedStuff.split("\r?\n")) {
			int colon = line.indexOf(':');
			String property = colon < 0 ? "" : line.substring(0, colon).split(";")[0].toUpperCase();
			String value = line.substring(colon + 1);
			if (property.equals("FN")) {
				intent.putExtra(ContactsContract.Intents.Insert.NAME, value);
			} else if (property.equals("TEL")) {
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, value);
			} else if (property.equals("EMAIL")) {
				intent.putExtra(ContactsContract.Intents.Insert.EMAIL, value);
			} else if (property.equals("ORG")) {
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY, value);
			}
		}
		return intent;
	}
}
