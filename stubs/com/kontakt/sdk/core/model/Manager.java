// Stand-in for the beacon SDK's core Manager: a manager account's id and e-mail read from the API's JSON.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.util.JSONUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manager {

	private final UUID id;
	private final String email;

	private Manager(UUID id, String email) {
		this.id = id;
		this.email = email;
	}

	public static Manager from(JSONObject json) {
		return new Manager(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getStringOrEmpty(json, "email"));
	}

	/**
	 * An element that is not a JSON object throws IllegalArgumentException.
	 */
	public static Set<Manager> from(JSONArray json) {
		final Set<Manager> managers = new HashSet<Manager>();
		try {
			for (int i = 0; i < json.length(); i++) {
				managers.add(from(json.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return Collections.unmodifiableSet(managers);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Manager && Objects.equals(((Manager) other).id, id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
