// Stand-in for the beacon SDK's ETag: the value of an ETag response header.
package com.kontakt.sdk.core.http;

public final class ETag {

	private final String value;

	private ETag(String value) {
		this.value = value;
	}

	/**
	 * A missing header (null) gives no ETag.
	 */
	public static ETag of(String headerValue) {
		return headerValue == null ? null : new ETag(headerValue);
	}

	public String getValue() {
		return value;
	}
}
