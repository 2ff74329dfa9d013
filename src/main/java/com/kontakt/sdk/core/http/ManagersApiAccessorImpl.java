// The beacon SDK's managers API accessor as far as this part holds it: its JSON converters; the class around them is a bare shell.
package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.interfaces.ThrowableFunction;
import com.kontakt.sdk.core.model.Manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless shell whose nested converters turn a manager response body into a JSONArray and that
 * array into a set of Manager objects, either element by element or in one call.
 */
class ManagersApiAccessorImpl {

	static class ManagersJsonArray implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
		final ManagersApiAccessorImpl owner;

		ManagersJsonArray(final ManagersApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		/**
		 * Same body-to-array parse as the other accessors' entity converters.
		 */
		public JSONArray apply(HttpEntity object) throws Exception {
			return new JSONArray(EntityUtils.toString(object));
		}
	}

	static class Managers implements Function<JSONArray, Set<Manager>> {
		final ManagersApiAccessorImpl owner;

		Managers(final ManagersApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		@SneakyThrows
		public Set<Manager> apply(JSONArray object) {
			final Set<Manager> managersSet = new HashSet<Manager>();

			// Each element must be a JSON object; Manager.from builds one model per element and
			// the HashSet drops any that equal an earlier one.
			for (int i = 0, limit = object.length(); i < limit; ++i) {
				final JSONObject indexObject = object.getJSONObject(i);

				managersSet.add(Manager.from(indexObject));
			}

			// Wrapped in an unmodifiable view, so a caller's add or clear throws
			// UnsupportedOperationException.
			return Collections.unmodifiableSet(managersSet);
		}
	}

	static class SubordinatesJsonArray implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
		final ManagersApiAccessorImpl owner;

		SubordinatesJsonArray(final ManagersApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public JSONArray apply(HttpEntity object) throws Exception {
			return new JSONArray(EntityUtils.toString(object));
		}
	}

	static class Subordinates implements Function<JSONArray, Set<Manager>> {
		final ManagersApiAccessorImpl owner;

		Subordinates(final ManagersApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public Set<Manager> apply(JSONArray object) {
			// Hands the whole array to Manager.from; ConvertersTest expects the result to equal
			// what Managers builds from the same array.
			return Manager.from(object);
		}
	}
}
