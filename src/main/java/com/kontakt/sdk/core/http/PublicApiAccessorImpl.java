// The beacon SDK's public API accessor as far as this part holds it: its JSON converters; the class around them is a bare shell.
package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.model.Beacon;
import com.kontakt.sdk.core.model.BrowserAction;
import com.kontakt.sdk.core.model.ContentAction;
import com.kontakt.sdk.core.util.JSONUtils;
import com.kontakt.sdk.core.util.Preconditions;

import org.json.JSONObject;

/**
 * Stateless shell for converters that read public beacons and actions from single JSON objects.
 */
class PublicApiAccessorImpl {

	static class BeaconFromJson implements Function<JSONObject, Beacon> {
		final PublicApiAccessorImpl owner;

		BeaconFromJson(final PublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public Beacon apply(JSONObject object) {
			// The true flag makes the result report isPublic() as true, as ConvertersTest checks
			// with an object holding only an id.
			return Beacon.from(object, true);
		}
	}

	static class ActionFromJson implements Function<JSONObject, IAction<Beacon>> {
		final PublicApiAccessorImpl owner;

		ActionFromJson(final PublicApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public IAction<Beacon> apply(JSONObject object) {
			// A missing actionType becomes an empty string here, so missing and empty both fail
			// the check below with the message "Action Type is empty"; an unknown name passes it
			// and fails in valueOf with IllegalArgumentException.
			final String actionTypeString = JSONUtils.getStringOrEmpty(object, "actionType");
			Preconditions.checkArgument(! actionTypeString.isEmpty(), "Action Type is empty");
			final IAction.ActionType actionType = IAction.ActionType.valueOf(actionTypeString);

			return actionType == IAction.ActionType.CONTENT ? ContentAction.from(object, null, true) : BrowserAction.from(object, true);
		}
	}
}
