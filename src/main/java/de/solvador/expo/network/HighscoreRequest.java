/*
 * Asks the server for the highscore list by posting a form with only the function name; the result
 * goes to the listener.
 */
package de.solvador.expo.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HighscoreRequest extends ServerRequest {
    public void request(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
	    params.add(new BasicNameValuePair("fn", "getHighscores"));
	    
	    super.request(params);
    }
}
