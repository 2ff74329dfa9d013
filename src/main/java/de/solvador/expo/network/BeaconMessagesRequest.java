/*
 * Asks the server for beacon messages by posting a form that holds only the function name; the
 * reply goes to the listener through the inherited request path.
 */
package de.solvador.expo.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BeaconMessagesRequest extends ServerRequest {
    public void request(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
	    params.add(new BasicNameValuePair("fn", "getBeaconMessages"));
	    
	    super.request(params);
    }
}
