/*
 * Runs synchronization as a chain of server requests, each started from the success callback of
 * the one before: optional device registration, upload of pending data, hall plan check and
 * download, beacon messages, highscores and, once the sync interval has passed, a full dictionary
 * import. A single shared instance holds the context, listener and running flag. Any failure ends
 * the chain through synchronizationFinished, which dismisses the progress dialog and notifies the
 * listener. Times and versions live in the same preferences file that the requests read.
 */
package de.solvador.expo.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import de.solvador.expo.data.Contact;
import de.solvador.expo.data.JobOffer;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.utils.Constants;
import de.solvador.expo.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynchronizationService implements ServerRequestListener {
	/**
	 * getInstance creates this lazily; later calls reuse it and replace its context and listener.
	 */
	private static SynchronizationService mInstance;
	
	private Context _context;
	private SynchronizationServiceListener _listener;
	
	/**
	 * start sets this and synchronizationFinished clears it; while it is set, further getInstance
	 * calls do not start a second run.
	 */
	private boolean _isRunning;
	/**
	 * Holds the time of the last dictionary import, loaded from preferences on the first
	 * getInstance and saved after each import.
	 */
	private long _lastUpdateTime;
	/**
	 * This is kept only in memory, so a new process begins with no upload recorded.
	 */
	private long _lastUploadTime = 0;
	
	private SubmitRequest _submitRequest;
	private HallplanRequest mHallplanRequest;
	
	private BeaconMessagesRequest _beaconsRequest;
	private HighscoreRequest _highscoreRequest;

	private ProgressDialog mProgressDialog;
	
	/**
	 * Wires each reusable request to this service. Registration and dictionary requests are
	 * created fresh each time they are used.
	 */
	public SynchronizationService() {
		_lastUpdateTime = 0;
		
		_submitRequest = new SubmitRequest();
		_submitRequest.mListener = this;
		
		mHallplanRequest = new HallplanRequest();
		mHallplanRequest.mListener = this;
		
		_beaconsRequest = new BeaconMessagesRequest();
		_beaconsRequest.mListener = this;
		
		_highscoreRequest = new HighscoreRequest();
		_highscoreRequest.mListener = this;
	}
	
	public static SynchronizationService getInstance(Context context) {
		return getInstance(context, null);
	}
	
	public static SynchronizationService getInstance(Context context, SynchronizationServiceListener listener) {
		return getInstance(context, listener, true);
	}
	
	/**
	 * Every call replaces the context and listener, even during an active run, so the remaining
	 * callbacks of that run use the newest ones.
	 */
	public static SynchronizationService getInstance(Context context, SynchronizationServiceListener listener, boolean showProgressDialog) {
		if (mInstance == null) {
			mInstance = new SynchronizationService();
			
			SharedPreferences prefs = context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
			mInstance._lastUpdateTime = prefs.getLong("update_time", 0);
		}
		
		mInstance._context = context;
		mInstance._listener = listener;
		mInstance.start(showProgressDialog);
		
		return mInstance;
	}
	
	/**
	 * A device without a stored id registers first; requestSuccess then saves the id and continues
	 * with startSynchronization.
	 */
	private void start(boolean showProgressDialog) {
		if (!_isRunning) {
			_isRunning = true;
			
			if (showProgressDialog && mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(_context, "Bitte warten", "Die Datenbank wird aktualisiert", true);
				mProgressDialog.setCancelable(false);
			}
			
			SharedPreferences prefs = _context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
			String deviceId = prefs.getString("ag", null);
			if (deviceId == null) {
				RegisterRequest request = new RegisterRequest();
				request.mListener = this;
				request.request();
			} else {
				startSynchronization(showProgressDialog);
			}
		} else {
			Tools.log("Synchronization","already running",0);
		}
	}
	
	private void startSynchronization(boolean showProgressDialog) {
		// Throttles runs: within DATABASE_UPLOAD_INTERVAL of the last upload, the run ends at once
		// with updated false.
		if (System.currentTimeMillis() - _lastUploadTime > Constants.DATABASE_UPLOAD_INTERVAL) {
			_lastUploadTime = System.currentTimeMillis();
			
			// start may already have shown the dialog, and the null check keeps it to one dialog.
			if (showProgressDialog && mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(_context, "Bitte warten", "Die Datenbank wird aktualisiert", true);
				mProgressDialog.setCancelable(false);
			}
			
			Tools.log("Synchronization","started",0);
			_submitRequest.request(_context);
		} else {
			synchronizationFinished(false);
		}
	}
	
	@Override
	public void requestOffline(ServerRequest request) {
		Tools.log("Synchronization","offline",2);
		synchronizationFinished(false);
	}
	
	@Override
	public void requestFailed(ServerRequest request) {
		Tools.log("Synchronization","failed",3);
		// The plan version is stored before its download; a failed plan is not current.
		if (request instanceof HallplanRequest) {
			SharedPreferences.Editor editor = _context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE).edit();
			editor.remove("hallplan_version");
			editor.commit();
		}
		synchronizationFinished(false);
	}
	
	@Override
	public void requestSuccess(ServerRequest request, JSONObject response) {
		if (request instanceof RegisterRequest) {
			// A registration reply without a data string counts as a failure and stores no id, so
			// the next start registers again.
			String deviceID = response.optString("data", null);
			
			if (deviceID == null) {
				requestFailed(request);
				return;
			}
			
			SharedPreferences prefs = _context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("ag", deviceID);
			editor.commit();
			
			// Passes false because start has already shown the dialog when one was requested.
			startSynchronization(false);
		} else if (request instanceof SubmitRequest) {
			// Any submit success, including the empty success SubmitRequest reports locally, moves
			// on to the hall plan check.
			mHallplanRequest.checkVersion(this._context);
		} else if (request instanceof HallplanRequest) {
			// A null response here comes from a finished plan download, and a check reply without
			// a url downloads nothing; both continue with beacons.
			if (response != null) {
				JSONObject data = response.optJSONObject("data");
				if (data != null && data.has("url")) {
					int version = data.optInt("version");
					SharedPreferences prefs = _context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
				    SharedPreferences.Editor editor = prefs.edit();
				    editor.putInt("hallplan_version", version);
				    editor.commit();
				    
				    mHallplanRequest.downloadHallplan(_context, data.optString("url"));
				} else {
					_beaconsRequest.request(_context);
				}
			} else {
				_beaconsRequest.request(_context);
			}
		} else if (request instanceof BeaconMessagesRequest) {
			// Beacons are stored only when present, and the highscore request follows either way.
			JSONObject data = response.optJSONObject("data");
			if (data != null) {
				JSONArray beacons = data.optJSONArray("beacons");
				if (beacons != null) {
					DataBase database = new DataBase(_context);
					database.open(true);
					database.addBeacons(beacons);
					database.close();
				}
			}
			_highscoreRequest.request(_context);
		} else if (request instanceof HighscoreRequest) {
			JSONArray array = response.optJSONArray("data");
			if (array != null) {
				DataBase database = new DataBase(_context);
				database.open(true);
				
				final int count = array.length();
				JSONObject object;
				
				for (int i = 0; i < count; i++) {
					object = array.optJSONObject(i);
					// Entries without an af value are skipped.
					if (object != null && object.has("af")) database.addHighScore(object);
				}
				
				database.close();
			}
			
			// Records the upload time again at the end of the upload phase, not only at its start.
			_lastUploadTime = System.currentTimeMillis();
			
			// Fetches the dictionary only when DATABASE_SYNC_INTERVAL has passed since the last
			// import; otherwise the run ends with updated false.
			if (System.currentTimeMillis() - _lastUpdateTime > Constants.DATABASE_SYNC_INTERVAL) {
				DataRequest dr = new DataRequest();
				dr.mListener = this;
				dr.request(_context);
			} else {
				synchronizationFinished(false);
			}
		} else if (request instanceof DataRequest) {
			// The import runs off the main thread, and a reply without data ends the run with
			// nothing replaced.
			JSONObject data = response.optJSONObject("data");
			if (data != null) {
				DatabaseAsyncTask task = new DatabaseAsyncTask(_context);
				task.execute(data);
			} else {
				synchronizationFinished(false);
			}
		}
	}
	
	/**
	 * Ends a run: dismisses the dialog, clears the running flag so the next getInstance can start
	 * again, and tells the listener whether the dictionary was reimported.
	 */
	public void synchronizationFinished(boolean updated) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		_isRunning = false;
		Tools.log("Synchronization","finished: " + updated,1);
		if (_listener != null) {
			_listener.synchronizationFinished(updated);
		}
	}
	
	/**
	 * Writes the downloaded dictionary into the database on a background thread and returns the
	 * server's version string to onPostExecute.
	 */
	private class DatabaseAsyncTask extends AsyncTask<JSONObject, Void, String> {
		private Context _context;
		
		public DatabaseAsyncTask(Context context) {
		    _context = context;
		}

		@Override
	    protected String doInBackground(JSONObject... params) {
			JSONObject data = params[0];
			
			DataBase database = new DataBase(_context);
			database.open(true);
			// clearBeforeUpdate runs before beginTransaction, so it is not part of the commit
			// below.
			database.clearBeforeUpdate();
			database.beginTransaction();
			
			int count, i;
			JSONObject object;
			JSONArray array = data.optJSONArray("contacts");
			if (array != null) {
				count = array.length();
				for (i = 0; i < count; i++) {
					object = array.optJSONObject(i);
					// Contacts and jobs are checked one entry at a time with canParse, while
					// events, exhibitors and exhibits are handed over as whole arrays.
					if (object != null && Contact.canParse(object)) {
						database.addContact(object);
					}
				}
			}
			
			array = data.optJSONArray("events");
			if (array != null) database.addEvents(array);
			
			array = data.optJSONArray("exhibitors");
			if (array != null) database.addExhibitors(array);
			
			array = data.optJSONArray("exhibits");
			if (array != null) database.addExhibits(array);
			
			array = data.optJSONArray("jobs");
			if (array != null) {
				count = array.length();
				for (i = 0; i < count; i++) {
					object = array.optJSONObject(i);
					if (object != null && JobOffer.canParse(object)) {
						database.addJob(object);
					}
				}
			}
			
			database.commitTransaction();
			database.close();
			
			// This is null when the reply carries no version.
			return data.optString("version",null);
	    }
		
		@Override
	    public void onPostExecute(String result) {
			// Sets the outer _lastUpdateTime so the interval check sees this import immediately;
			// the value is also saved for later processes.
			_lastUpdateTime = System.currentTimeMillis();

			SharedPreferences prefs = _context.getSharedPreferences("ideenexpo",Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("version", result);
		    editor.putLong("update_time", _lastUpdateTime);
		    editor.commit();
		    
		    synchronizationFinished(true);
	    }
	}
}
