package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.model.Manager;

import java.util.Set;

import org.json.JSONArray;

class ManagersApiAccessorImpl$5 implements Function<JSONArray, Set<Manager>> {
	final ManagersApiAccessorImpl owner;

	ManagersApiAccessorImpl$5(final ManagersApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	/**
	 * Parses the whole array at once through Manager.from, with no element loop here.
	 */
	public Set<Manager> apply(JSONArray object) {
		return Manager.from(object);
	}
}
