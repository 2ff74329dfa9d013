// Stand-in for the beacon SDK's core ContentAction: a content action's id and content type read from the API's JSON.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.interfaces.model.IContentAction;
import com.kontakt.sdk.core.util.JSONUtils;

import java.util.UUID;

import org.json.JSONObject;

public class ContentAction implements IContentAction<Beacon> {

	private final UUID id;
	private final String contentType;
	private final FileData content;
	private final boolean isPublic;

	private ContentAction(UUID id, String contentType, FileData content, boolean isPublic) {
		this.id = id;
		this.contentType = contentType;
		this.content = content;
		this.isPublic = isPublic;
	}

	public static ContentAction from(JSONObject json, FileData content, boolean isPublic) {
		return new ContentAction(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getStringOrEmpty(json, "contentType"), content, isPublic);
	}

	public boolean isPublic() {
		return isPublic;
	}
}
