/*
 * Generates QR bitmaps with ZXing and passes them to the barcode fragment's scanFrame. The test
 * then reads the shown text, checks which of the four action buttons is visible, and checks the
 * intent that the visible button starts. BUTTONS lists the buttons in the order of the test's
 * texts, so the loop index kind selects the one button expected to be visible.
 */
package de.solvador.expo.qr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.abhi.barcode.frag.libv2.BarcodeFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.TestApp;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

	/**
	 * The order must match the texts array: web, call, mail, contact.
	 */
	private static final int[] BUTTONS = { R.id.buttonWeb, R.id.buttonCall, R.id.buttonMail, R.id.buttonContact };

	/** Each prefix gets its own button: links open the scanned text with ACTION_VIEW, a vCard becomes a new contact. */
	@Test
	public void scannedCodeShowsTextAndTheOneButtonOfItsKind() throws Exception {
		MainActivity activity = TestApp.start(true);
		String[] texts = { "https://example.org", "tel:+49511123456", "mailto:info@example.org",
				"BEGIN:VCARD\nVERSION:3.0\nFN:Max Muster\nTEL;TYPE=work:+49511987\nEND:VCARD" };
		Intent started = null;
		for (int kind = 0; kind < texts.length; kind++) {
			// The reader is opened again for every code, so each result screen belongs to one
			// scan.
			scanner(activity).scanFrame(qr(texts[kind]));
			TestApp.idle();
			View view = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
			assertEquals(texts[kind], ((TextView) view.findViewById(R.id.scanResultText)).getText().toString());
			for (int b = 0; b < BUTTONS.length; b++) {
				assertEquals(texts[kind] + " button " + b, b == kind ? View.VISIBLE : View.GONE,
						view.findViewById(BUTTONS[b]).getVisibility());
			}
			// Clearing the queue first makes getNextStartedActivity return the intent from this
			// click.
			shadowOf(activity).clearNextStartedActivities();
			view.findViewById(BUTTONS[kind]).performClick();
			started = shadowOf(activity).getNextStartedActivity();
			// Only the three link kinds are checked inside the loop; the contact intent, the last
			// one started, is checked after it.
			if (kind < 3) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(texts[kind], started.getDataString());
			}
		}
		assertEquals(Intent.ACTION_INSERT, started.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, started.getData());
		assertEquals("Max Muster", started.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+49511987", started.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	/** Opens the QR reader from the drawer. */
	private static BarcodeFragment scanner(MainActivity activity) {
		activity.selectItem(7);
		TestApp.idle();
		return (BarcodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static Bitmap qr(String text) throws Exception {
		// Requested at 200 by 200; the bitmap follows the matrix's actual size.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				// Set modules become black on a white background, so the code reads as a normal
				// printed QR code.
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return bitmap;
	}
}
