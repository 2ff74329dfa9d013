/*
 * Uploads pending local data as a JSON body built from shared preferences. The only item it
 * collects is the stored highscore, and only while its sync flag is set. With nothing to send, it
 * skips the network and reports an empty success directly, so the caller's chain still moves on.
 */
package de.solvador.expo.network;

import android.content.Context;
import android.content.SharedPreferences;

import de.solvador.expo.utils.Constants;
import de.solvador.expo.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitRequest extends ServerRequest {
	public void request(Context context) {
		JSONObject json = new JSONObject();
		boolean submit = false;
		
    	try {
    		SharedPreferences prefs = context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
        	// The device id saved after registration identifies the sender.
        	String deviceId = prefs.getString("ag", null);
        	
        	json.put("fn", "submitData");
        	json.put("ag", deviceId);
        	
        	JSONArray array = new JSONArray();
        	JSONObject object;
        	
        	if (prefs.getBoolean("highscore_needsync", false)) {
        		submit = true;
        		object = new JSONObject();
        		object.put("w",3);
        		// The value falls back to -1 if no highscore was stored.
        		object.put("af", prefs.getInt("highscore", -1));
        		array.put(object);
        	}
        	
        	// The data key is added only when at least one entry exists.
        	if (array.length() > 0) {
        		json.put("data", array);
        	}
        	
        	if (submit) {
        		super.request(json);
        	} else {
        		// Nothing to upload: report an empty success so the caller continues
        		JSONObject response = new JSONObject();
        		response.put("statusCode", Constants.RESULT_SUCCESS_EMPTY);
        		mListener.requestSuccess(this, response);
        	}
		} catch (Exception e) {
			Tools.log("SubmitRequest", "JSONException: " + e, 3);
		}
	}
}
