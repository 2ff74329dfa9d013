// Stand-in for the beacon SDK's core PublicContentAction: a public content action's id and content type read from the API's JSON.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.interfaces.model.IContentAction;
import com.kontakt.sdk.core.util.JSONUtils;

import java.util.UUID;

import org.json.JSONObject;

public class PublicContentAction implements IContentAction<PublicBeacon> {

	private final UUID id;
	private final String contentType;

	private PublicContentAction(UUID id, String contentType) {
		this.id = id;
		this.contentType = contentType;
	}

	public static PublicContentAction from(JSONObject json) {
		return new PublicContentAction(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getStringOrEmpty(json, "contentType"));
	}
}
