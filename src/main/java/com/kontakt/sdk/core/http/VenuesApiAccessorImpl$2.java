package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.Venue;

import org.json.JSONObject;

class VenuesApiAccessorImpl$2 implements Function<JSONObject, Venue> {
	final VenuesApiAccessorImpl owner;
	final Venue venue;

	VenuesApiAccessorImpl$2(final VenuesApiAccessorImpl venuesApiAccessorImpl, final Venue venue) {
		owner = venuesApiAccessorImpl;
		this.venue = venue;
	}

	/**
	 * The image data of the captured venue carries over into the parsed result, since only the
	 * JSON fields come from the response.
	 */
	public Venue apply(JSONObject object) {
		return Venue.from(object, venue.getImageData());
	}
}
