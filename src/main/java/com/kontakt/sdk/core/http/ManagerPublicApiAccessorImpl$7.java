package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONArray;

class ManagerPublicApiAccessorImpl$7 implements Function<JSONArray, Set<UUID>> {
	final ManagerPublicApiAccessorImpl owner;

	ManagerPublicApiAccessorImpl$7(final ManagerPublicApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	/**
	 * Every element must be a UUID string. One malformed entry fails the whole set, and duplicate
	 * UUIDs are kept once.
	 */
	@SneakyThrows
	public Set<UUID> apply(JSONArray object) {
		final Set<UUID> proximitiesSet = new HashSet<UUID>();

		for (int i = 0, limit = object.length(); i < limit; ++i) {
			proximitiesSet.add(UUID.fromString(object.getString(i)));
		}

		return proximitiesSet;
	}
}
