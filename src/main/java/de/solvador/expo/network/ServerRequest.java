/*
 * Serves as the base for every server call. Subclasses build a JSON body or form parameters, and
 * request posts that body to Constants.SERVER_URL on an AsyncTask. The background step parses the
 * reply into a JSONObject, and onPostExecute picks the outcome on the main thread. mListener must
 * be set before any request, because each outcome, including errors while building the entity,
 * goes through it.
 */
package de.solvador.expo.network;

import android.os.AsyncTask;

import de.solvador.expo.utils.Constants;
import de.solvador.expo.utils.Tools;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ServerRequest {
	/**
	 * The field is public so the owning service can assign itself. Each request object reports to
	 * exactly one listener.
	 */
	public ServerRequestListener mListener;
		
	protected void request(JSONObject jsonObject) {
    	try {
    		// StringEntity carries the JSON text as the POST body; an error while building it
    		// becomes requestFailed.
    		new ServerASyncTask().execute(new StringEntity(jsonObject.toString()));
    	} catch (Exception e) {
    		Tools.log("ServerRequest","Exception: " + e,3);
    		mListener.requestFailed(this);
    	}
    }

    protected void request(List<NameValuePair> params) {
    	try {
    		new ServerASyncTask().execute(new UrlEncodedFormEntity(params));
    	} catch (Exception e) {
    		Tools.log("ServerRequest","Exception: " + e,3);
    		mListener.requestFailed(this);
    	}
    }

    private class ServerASyncTask extends AsyncTask<HttpEntity, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(HttpEntity... entity) {
        	HttpClient httpclient = new DefaultHttpClient();
        	HttpPost httppost = new HttpPost(Constants.SERVER_URL);
        	
        	// The value stays null on any network, HTTP or parse error, and onPostExecute turns
        	// that into a failure.
        	JSONObject json = null;
        	
        	try {
    	        httppost.setEntity(entity[0]);
    	
    	        HttpResponse response = httpclient.execute(httppost);
    	        HttpEntity resEntity = response.getEntity();
    	        json = new JSONObject(EntityUtils.toString(resEntity));
        	} catch (Exception e) {
        		Tools.log("ServerRequest","Exception: " + e,3);
        	}
    	        
		    return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject response) {
        	boolean passed = false;
        	
        	if (response != null) {
        		// A reply without statusCode reads as 0. Any code other than the two success
        		// constants falls through to requestFailed below.
        		int errorCode = response.optInt("statusCode", 0);
		    	if (errorCode == Constants.RESULT_SUCCESS || errorCode == Constants.RESULT_SUCCESS_EMPTY) {
		    		passed = true;
		    		mListener.requestSuccess(ServerRequest.this, response);
		    	}
        	}
        	
        	if (!passed) {
        		mListener.requestFailed(ServerRequest.this);
        	}
        }
    }
}
