// Stand-in for the beacon SDK's core PublicBrowserAction: a public browser action's id and web address read from the API's JSON.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.interfaces.model.IBrowserAction;
import com.kontakt.sdk.core.util.JSONUtils;

import java.util.UUID;

import org.json.JSONObject;

public class PublicBrowserAction implements IBrowserAction<PublicBeacon> {

	private final UUID id;
	private final String url;

	private PublicBrowserAction(UUID id, String url) {
		this.id = id;
		this.url = url;
	}

	public static PublicBrowserAction from(JSONObject json) {
		return new PublicBrowserAction(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getStringOrEmpty(json, "url"));
	}
}
