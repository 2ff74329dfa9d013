/*
 * Runs the upload in an AsyncTask: doInBackground encodes and posts the bitmap and returns the
 * response body or null, and onPostExecute, back on the main thread, turns that into one of three
 * calls on the inherited mListener.
 */
package de.solvador.expo.network;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import de.solvador.expo.utils.Constants;
import de.solvador.expo.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a photo to the photo wall: form fields secret, name and image (PNG, Base64). Reports
 * offline on a transport error, failed on a body that is not JSON, success with the JSON otherwise.
 */
public class ImageUploadRequest extends ServerRequest {

	public void uploadFile(final String fileName, final Bitmap bitmap) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... none) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

				List<NameValuePair> params = new ArrayList<NameValuePair>(3);
				params.add(new BasicNameValuePair("secret", Constants.SERVER_PHOTOWALL_SECRET));
				params.add(new BasicNameValuePair("name", fileName));
				// NO_WRAP keeps the Base64 text on one line; the form entity then percent-encodes
				// its +, / and = characters.
				params.add(new BasicNameValuePair("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));

				HttpPost httppost = new HttpPost(Constants.SERVER_URL_PHOTOWALL_UPLOAD);
				try {
					// The entity constructor's UnsupportedEncodingException is an IOException, so
					// it also ends in the offline result.
					httppost.setEntity(new UrlEncodedFormEntity(params));
					// The body is returned whatever the status code, so an error page that is not
					// JSON reaches requestFailed, not requestOffline.
					return EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity());
				} catch (IOException e) {
					Tools.log("ImageUploadRequest", "Exception: " + e, 3);
					// null means offline
					return null;
				}
			}

			@Override
			protected void onPostExecute(String body) {
				if (body == null) {
					mListener.requestOffline(ImageUploadRequest.this);
					return;
				}
				try {
					mListener.requestSuccess(ImageUploadRequest.this, new JSONObject(body));
				} catch (JSONException e) {
					mListener.requestFailed(ImageUploadRequest.this);
				}
			}
		}.execute();
	}
}
