package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.Venue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONArray;

class VenuesApiAccessorImpl$4 implements Function<JSONArray, Set<Venue>> {
	final VenuesApiAccessorImpl owner;

	VenuesApiAccessorImpl$4(final VenuesApiAccessorImpl venuesApiAccessorImpl) {
		owner = venuesApiAccessorImpl;
	}

	/**
	 * Each venue is built without image data. Duplicates collapse into one entry, and callers get
	 * a read-only view.
	 */
	@SneakyThrows
	public Set<Venue> apply(JSONArray object) {
		final Set<Venue> venues = new HashSet<Venue>();

		for (int i = 0, limit = object.length(); i < limit; ++i) {
			venues.add(Venue.from(object.getJSONObject(i), null));
		}

		return Collections.unmodifiableSet(venues);
	}
}
