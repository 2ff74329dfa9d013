/*
 * Requests the expo dictionary and sends the locally stored dictionary version with it, so the
 * server can compare versions.
 */
package de.solvador.expo.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataRequest extends ServerRequest {
    public void request(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
    	// This is null until the synchronization service stores a version after an import.
    	String version = prefs.getString("version", null);
    	
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
	    params.add(new BasicNameValuePair("fn", "getExpoDictionary"));
	    params.add(new BasicNameValuePair("version", version));
	    
	    super.request(params);
    }
}
