// Stand-in for the beacon SDK's core Beacon: a beacon's id, proximity UUID, major and minor read from the API's JSON.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.util.JSONUtils;

import java.util.UUID;

import org.json.JSONObject;

public class Beacon {

	private final UUID id;
	private final UUID proximity;
	private final int major;
	private final int minor;
	private final boolean isPublic;

	private Beacon(UUID id, UUID proximity, int major, int minor, boolean isPublic) {
		this.id = id;
		this.proximity = proximity;
		this.major = major;
		this.minor = minor;
		this.isPublic = isPublic;
	}

	public static Beacon from(JSONObject json, boolean isPublic) {
		return new Beacon(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getUUIDOrNull(json, "proximity"),
				JSONUtils.getInt(json, "major", 0), JSONUtils.getInt(json, "minor", 0), isPublic);
	}

	public boolean isPublic() {
		return isPublic;
	}
}
