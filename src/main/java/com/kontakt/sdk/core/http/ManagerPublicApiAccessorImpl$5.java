package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.model.PublicBeacon;
import com.kontakt.sdk.core.model.PublicBrowserAction;
import com.kontakt.sdk.core.model.PublicContentAction;

import lombok.SneakyThrows;

import org.json.JSONObject;

class ManagerPublicApiAccessorImpl$5 implements Function<JSONObject, IAction<PublicBeacon>> {
	final ManagerPublicApiAccessorImpl owner;

	ManagerPublicApiAccessorImpl$5(final ManagerPublicApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	@SneakyThrows
	public IAction<PublicBeacon> apply(JSONObject object) {
		// The actionType field must name an ActionType constant exactly. A missing field or an
		// unknown name throws. CONTENT picks the content action, and any other type is treated as
		// a browser action.
		final IAction.ActionType actionType = IAction.ActionType.valueOf(object.getString("actionType"));
		if (actionType == IAction.ActionType.CONTENT) {
			return PublicContentAction.from(object);
		}
		
		return PublicBrowserAction.from(object);
	}
}
