package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.PublicVenue;

import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

class ManagerPublicApiAccessorImpl$3 implements Function<JSONArray, Set<PublicVenue>> {
	final ManagerPublicApiAccessorImpl owner;

	ManagerPublicApiAccessorImpl$3(final ManagerPublicApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	/**
	 * Checked JSON exceptions escape undeclared. Venues that compare equal collapse into one
	 * entry, and the returned set can be modified.
	 */
	@SneakyThrows
	public Set<PublicVenue> apply(JSONArray object) {
		final Set<PublicVenue> managerPublicVenues = new HashSet<PublicVenue>();

		for (int i = 0, limit = object.length(); i < limit; ++i) {
			final JSONObject indexObject = object.getJSONObject(i);

			managerPublicVenues.add(PublicVenue.from(indexObject));
		}

		return managerPublicVenues;
	}
}
