package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.ThrowableFunction;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

class VenuesApiAccessorImpl$5 implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
	final VenuesApiAccessorImpl owner;

	VenuesApiAccessorImpl$5(final VenuesApiAccessorImpl venuesApiAccessorImpl) {
		owner = venuesApiAccessorImpl;
	}

	/**
	 * Reads the whole response body as text and parses it as a JSON array. A body that is not an
	 * array makes it throw.
	 */
	public JSONArray apply(HttpEntity object) throws Exception {
		return new JSONArray(EntityUtils.toString(object));
	}
}
