package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.Manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

class ManagersApiAccessorImpl$3 implements Function<JSONArray, Set<Manager>> {
	final ManagersApiAccessorImpl owner;

	ManagersApiAccessorImpl$3(final ManagersApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	/**
	 * Checked JSON exceptions escape undeclared. Managers that compare equal merge into one entry,
	 * and callers get a read-only view.
	 */
	@SneakyThrows
	public Set<Manager> apply(JSONArray object) {
		final Set<Manager> managersSet = new HashSet<Manager>();

		for (int i = 0, limit = object.length(); i < limit; ++i) {
			final JSONObject indexObject = object.getJSONObject(i);

			managersSet.add(Manager.from(indexObject));
		}

		return Collections.unmodifiableSet(managersSet);
	}
}
