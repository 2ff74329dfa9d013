// Stand-in for the beacon SDK's JSONUtils: reads JSON fields with defaults; a missing key and a JSON null count as missing.
package com.kontakt.sdk.core.util;

import java.util.UUID;

import org.json.JSONObject;

public final class JSONUtils {

	private JSONUtils() {
	}

	public static boolean hasJSONKey(JSONObject json, String key) {
		return json.has(key) && !json.isNull(key);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		return hasJSONKey(json, key) ? json.optString(key) : defaultValue;
	}

	public static String getStringOrEmpty(JSONObject json, String key) {
		return getString(json, key, "");
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		return json.optInt(key, defaultValue);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		return json.optBoolean(key, defaultValue);
	}

	/**
	 * A value that is not a UUID throws IllegalArgumentException.
	 */
	public static UUID getUUID(JSONObject json, String key, UUID defaultValue) {
		return hasJSONKey(json, key) ? UUID.fromString(json.optString(key)) : defaultValue;
	}

	public static UUID getUUIDOrNull(JSONObject json, String key) {
		return getUUID(json, key, null);
	}
}
