/*
 * Groups static helpers used across the app: level-based logging, dp-to-pixel conversion, MD5 hex
 * digests, fixed colours, the location of the stored hall plan image, and a download that saves a
 * URL's body to a file. The helpers share no state; DownloadFromUrl reports through log with
 * priority 1 on success and 3 on failure.
 */
package de.solvador.expo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;

public class Tools {

	/**
	 * Priority 0 is debug, 1 info, 2 warning; any other value, including 3 or a negative number,
	 * logs as an error.
	 */
	public static void log(String tag, String message, int priority) {
		if (priority == 0)
			Log.d(tag, message);
		else if (priority == 1)
			Log.i(tag, message);
		else if (priority == 2)
			Log.w(tag, message);
		else
			Log.e(tag, message);
	}

    public static boolean isFirstStart(Context c) {
        return true;
    }
	
	public static int dp(float dp, Context c) {
		Resources r = c.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// Multiplies by the display density and truncates toward zero, e.g. 10 dp at density 1.5
		// gives 15, and 1.5 dp gives 2 from 2.25.
		return (int) (dp * metrics.density);
	}
	
	public static final String md5(final String s) {
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF turns a negative byte into 0 to 255, and padding makes each
				// byte two hex digits, e.g. 0x0A becomes "0a", so a successful digest is 32
				// characters.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable; callers then get an empty string rather than an
		// exception.
		return "";
	}

	/* #############################################################
	 * ############################ Colors *********************** 
	 * #############################################################
	 */
	
	public static final long minutesInMillis(int in) {
		// The product is computed in int and then widened, so the result is exact only for in
		// between -35791 and 35791.
		return 60000 * in;
	}
	
	/**
	 * Color.rgb packs the channels with alpha 255, e.g. blueColor is 0xFF001A72.
	 */
	public static final int blueColor() { return Color.rgb(0, 26, 114); }
	public static final int purpleColor() { return Color.rgb(119, 37, 131); }
	public static final int greenColor() { return Color.rgb(132, 189, 0); }
	public static final int greenDarkColor() { return Color.rgb(0, 122, 51); }
	public static final int redColor() { return Color.rgb(210, 38, 48); }
	public static final int yellowColor() { return Color.rgb(254, 221, 0); }
	public static final int orangeNavbarColor() { return Color.rgb(219, 60, 16); }

	public static final int pinkColor() { return Color.rgb(255, 105, 180); }
	public static final int cyanColor() { return Color.rgb(0, 204, 204); }
	
	public static final int greyColor() { return Color.rgb(190, 190, 190); }
	public static final int darkGreyColor() { return Color.rgb(131, 139, 139); }
	
	/* *****************************************************************************
	 * ********************************* IO - Stuff ********************************** 
	 * *****************************************************************************
	 */
    public static File getHallplanFile(Context c) {
        File hallplanDir = new File(c.getFilesDir(), "hallplan");
        // Creates the hallplan directory under the app's private files dir as a side effect, so
        // the returned file's parent exists; the file itself may not.
        if (!hallplanDir.exists()) hallplanDir.mkdirs();
        return new File(hallplanDir, "hallplan.png");
    }

	public static boolean DownloadFromUrl(String imageURL, String fileName) {
		try {
			boolean success = false;
			URL url = new URL(imageURL);
			File file = new File(fileName);

	        URLConnection ucon = url.openConnection();
	        InputStream is = ucon.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);

	        // Reads the whole body into memory byte by byte, starting from a 50-byte buffer that
	        // grows, and opens the target file only after the download has finished.
	        ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        int current = 0;
	        try {
	            while ((current = bis.read()) != -1) {
	                     baf.append((byte) current);
	            }
	        } finally {
	            bis.close();
	        }

	        // A missing parent directory or unwritable path throws an IOException here, which the
	        // outer catch turns into false, as it does for a malformed URL or a failed read.
	        FileOutputStream fos = new FileOutputStream(file);
	        try {
	            fos.write(baf.toByteArray());
	        } finally {
	            fos.close();
	        }
	        success = true;

	        Tools.log("ImageDownload", "Saved file to " + fileName, 1);
	        return success;
		} 
		catch (IOException e) {
			e.printStackTrace();
			Tools.log("ImageDownload", "Error: " + e, 3);
			return false;
		}
	}
}
