/*
 * Defines the callbacks a ServerRequest uses to report its outcome.
 */
package de.solvador.expo.network;

import org.json.JSONObject;

public interface ServerRequestListener {
	void requestSuccess(ServerRequest request, JSONObject response);
	void requestFailed(ServerRequest request);
	void requestOffline(ServerRequest request);
}
