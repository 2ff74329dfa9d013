package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.PublicVenue;

import org.json.JSONObject;

class ManagerPublicApiAccessorImpl$4 implements Function<JSONObject, PublicVenue> {
	final ManagerPublicApiAccessorImpl owner;

	ManagerPublicApiAccessorImpl$4(final ManagerPublicApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	/**
	 * Turns a single JSON object into a PublicVenue, passing it straight to PublicVenue.from.
	 */
	public PublicVenue apply(JSONObject object) {
		return PublicVenue.from(object);
	}
}
