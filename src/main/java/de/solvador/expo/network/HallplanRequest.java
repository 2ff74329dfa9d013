/*
 * Handles the hall plan in two phases. checkVersion posts the locally stored plan version, and
 * downloadHallplan saves the plan from a returned URL using a background task. Both phases report
 * to the same listener. A successful download is reported with a null response, so listeners must
 * not read JSON from that callback.
 */
package de.solvador.expo.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import de.solvador.expo.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HallplanRequest extends ServerRequest {
    public void checkVersion(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
    	// The version falls back to 0 when none is stored. The synchronization service removes the
    	// key after a failed download, which resets the value sent here to 0.
    	int version = prefs.getInt("hallplan_version", 0);
    	
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
	    params.add(new BasicNameValuePair("fn", "getHallPlan"));
	    params.add(new BasicNameValuePair("version", String.valueOf(version)));
	    
	    super.request(params);
    }
    
    public void downloadHallplan(Context context, String url) {
    	try {
	    	File downloadTarget = Tools.getHallplanFile(context);
	    	HallplanDownloadTask task = new HallplanDownloadTask();
	    	// Index 0 holds the source URL and index 1 the target path, which is the order
	    	// doInBackground reads them in.
	    	String[] params = new String[2];
	    	params[0] = url;
	    	params[1] = downloadTarget.getPath();
	    	task.execute(params);
    	} catch (Exception e) {
    		Tools.log("HallplanRequest","Exception starting hallplan download: " + e,3);
    		mListener.requestFailed(this);
    	}
    }
    
    private class HallplanDownloadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
	    	return Tools.DownloadFromUrl(params[0], params[1]);
        }
        
        @Override
        protected void onPostExecute(Boolean success) {
        	if (success) {
        		mListener.requestSuccess(HallplanRequest.this, null);
        	} else {
        		mListener.requestFailed(HallplanRequest.this);
        	}
        }
    }
}
