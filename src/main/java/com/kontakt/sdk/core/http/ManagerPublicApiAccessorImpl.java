// The beacon SDK's manager public API accessor as far as this part holds it: its JSON converters; the class around them is a bare shell.
package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.interfaces.ThrowableFunction;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.model.PublicBeacon;
import com.kontakt.sdk.core.model.PublicBrowserAction;
import com.kontakt.sdk.core.model.PublicContentAction;
import com.kontakt.sdk.core.model.PublicVenue;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; each nested converter takes an instance in its constructor and keeps
 * it in owner, and the entity parsers produce the JSONArray that the set converters take.
 */
class ManagerPublicApiAccessorImpl {

	static class PublicVenuesJsonArray implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
		final ManagerPublicApiAccessorImpl owner;

		PublicVenuesJsonArray(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public JSONArray apply(HttpEntity object) throws Exception {
			// Reads the whole body into a string and parses it as a JSON array; a body that is a
			// JSON object instead throws JSONException.
			return new JSONArray(EntityUtils.toString(object));
		}
	}

	static class PublicVenues implements Function<JSONArray, Set<PublicVenue>> {
		final ManagerPublicApiAccessorImpl owner;

		PublicVenues(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		@SneakyThrows
		public Set<PublicVenue> apply(JSONArray object) {
			// A HashSet keeps one of any venues PublicVenue counts as equal: a three-element array
			// whose first and last entries share an id gives a set of two.
			final Set<PublicVenue> managerPublicVenues = new HashSet<PublicVenue>();

			for (int i = 0, limit = object.length(); i < limit; ++i) {
				final JSONObject indexObject = object.getJSONObject(i);

				managerPublicVenues.add(PublicVenue.from(indexObject));
			}

			return managerPublicVenues;
		}
	}

	static class PublicVenueFromJson implements Function<JSONObject, PublicVenue> {
		final ManagerPublicApiAccessorImpl owner;

		PublicVenueFromJson(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public PublicVenue apply(JSONObject object) {
			return PublicVenue.from(object);
		}
	}

	static class PublicActionFromJson implements Function<JSONObject, IAction<PublicBeacon>> {
		final ManagerPublicApiAccessorImpl owner;

		PublicActionFromJson(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		@SneakyThrows
		public IAction<PublicBeacon> apply(JSONObject object) {
			// getString throws JSONException when actionType is missing, and valueOf throws
			// IllegalArgumentException for an empty or unknown name such as VIDEO, so only listed
			// type names get past this line.
			final IAction.ActionType actionType = IAction.ActionType.valueOf(object.getString("actionType"));
			if (actionType == IAction.ActionType.CONTENT) {
				return PublicContentAction.from(object);
			}
			
			// Every type other than CONTENT, BROWSER included, is parsed as a browser action.
			return PublicBrowserAction.from(object);
		}
	}

	static class ProximitiesJsonArray implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
		final ManagerPublicApiAccessorImpl owner;

		ProximitiesJsonArray(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public JSONArray apply(HttpEntity object) throws Exception {
			return new JSONArray(EntityUtils.toString(object));
		}
	}

	static class Proximities implements Function<JSONArray, Set<UUID>> {
		final ManagerPublicApiAccessorImpl owner;

		Proximities(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		@SneakyThrows
		public Set<UUID> apply(JSONArray object) {
			final Set<UUID> proximitiesSet = new HashSet<UUID>();

			for (int i = 0, limit = object.length(); i < limit; ++i) {
				// Each element is read as a string and parsed as a UUID: [A, B, A] yields {A, B},
				// and a non-UUID element such as x throws IllegalArgumentException, dropping the
				// partial set.
				proximitiesSet.add(UUID.fromString(object.getString(i)));
			}

			// Returned as the plain HashSet, not as a read-only view.
			return proximitiesSet;
		}
	}

	static class PublicVenuesWithStatusJsonArray implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
		final ManagerPublicApiAccessorImpl owner;

		PublicVenuesWithStatusJsonArray(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public JSONArray apply(HttpEntity object) throws Exception {
			return new JSONArray(EntityUtils.toString(object));
		}
	}

	static class PublicVenuesWithStatus implements Function<JSONArray, Set<PublicVenue>> {
		final ManagerPublicApiAccessorImpl owner;

		PublicVenuesWithStatus(final ManagerPublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		/**
		 * Same per-element parse into a HashSet as PublicVenues, so equal venues collapse the same
		 * way.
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
}
