// Stand-in for the beacon SDK's core Venue: a venue's id and name read from the API's JSON, with its image.
package com.kontakt.sdk.core.model;

import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.util.JSONUtils;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class Venue {

	private final UUID id;
	private final String name;
	private final FileData imageData;

	private Venue(UUID id, String name, FileData imageData) {
		this.id = id;
		this.name = name;
		this.imageData = imageData;
	}

	public static Venue from(JSONObject json, FileData imageData) {
		return new Venue(JSONUtils.getUUIDOrNull(json, "id"), JSONUtils.getStringOrEmpty(json, "name"), imageData);
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public FileData getImageData() {
		return imageData;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Venue && Objects.equals(((Venue) other).id, id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}
}
