// Stand-in for the beacon SDK's core PublicVenue: a public venue's id and name read from the API's JSON.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.util.JSONUtils;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class PublicVenue {

	private final UUID id;
	private final String name;

	private PublicVenue(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	public static PublicVenue from(JSONObject json) {
		return new PublicVenue(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getStringOrEmpty(json, "name"));
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PublicVenue && Objects.equals(((PublicVenue) other).id, id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
