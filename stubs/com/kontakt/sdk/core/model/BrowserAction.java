// Stand-in for the beacon SDK's core BrowserAction: a browser action's id and web address read from the API's JSON.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.interfaces.model.IBrowserAction;
import com.kontakt.sdk.core.util.JSONUtils;

import java.util.UUID;

import org.json.JSONObject;

public class BrowserAction implements IBrowserAction<Beacon> {

	private final UUID id;
	private final String url;
	private final boolean isPublic;

	private BrowserAction(UUID id, String url, boolean isPublic) {
		this.id = id;
		this.url = url;
		this.isPublic = isPublic;
	}

	public static BrowserAction from(JSONObject json, boolean isPublic) {
		return new BrowserAction(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getStringOrEmpty(json, "url"), isPublic);
	}

	public boolean isPublic() {
		return isPublic;
	}
}
