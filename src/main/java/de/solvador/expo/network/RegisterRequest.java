/*
 * Registers this device with the server, posting the Android release, manufacturer and model from
 * Build. The synchronization service stores the returned device identifier. Unlike the other
 * requests, it needs no Context.
 */
package de.solvador.expo.network;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterRequest extends ServerRequest {
    public void request() {
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
	    params.add(new BasicNameValuePair("fn", "registerDevice"));
	    params.add(new BasicNameValuePair("os", "0"));
	    params.add(new BasicNameValuePair("version", Build.VERSION.RELEASE));
	    params.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
	    params.add(new BasicNameValuePair("model", Build.MODEL));
	    
	    super.request(params);
    }
}
