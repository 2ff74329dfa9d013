package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.Beacon;

import org.json.JSONObject;

class PublicApiAccessorImpl$1 implements Function<JSONObject, Beacon> {
	final PublicApiAccessorImpl owner;

	PublicApiAccessorImpl$1(final PublicApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	/**
	 * The true flag is passed through to Beacon.from unchanged for every beacon built here.
	 */
	public Beacon apply(JSONObject object) {
		return Beacon.from(object, true);
	}
}
