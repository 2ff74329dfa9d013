package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.Venue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

class VenuesApiAccessorImpl$6 implements Function<JSONArray, Set<Venue>> {
	final VenuesApiAccessorImpl owner;

	VenuesApiAccessorImpl$6(final VenuesApiAccessorImpl venuesApiAccessorImpl) {
		owner = venuesApiAccessorImpl;
	}

	/**
	 * Fetches each venue's image with one extra request per element, so a list of n venues costs n
	 * additional calls.
	 */
	@SneakyThrows
	public Set<Venue> apply(JSONArray object) {
		final Set<Venue> venues = new HashSet<Venue>();

		for (int i = 0, limit = object.length(); i < limit; ++i) {
			final JSONObject venueJson = object.getJSONObject(i);

			final UUID venueId = UUID.fromString(venueJson.getString("id"));

			HttpResult<FileData> result;
			try {
				// A failed image fetch is treated as a 404, so the venue is still added without an
				// image instead of aborting the whole list.
				result = owner.getVenueImage(venueId);
			} catch (final ClientException e) {
				result = HttpResult.of(404);
			}

			// Checking isPresent first avoids the IllegalStateException that get() throws when
			// there is no value.
			venues.add(Venue.from(venueJson, result.isPresent() ? result.get() : null));
		}

		return Collections.unmodifiableSet(venues);
	}
}
