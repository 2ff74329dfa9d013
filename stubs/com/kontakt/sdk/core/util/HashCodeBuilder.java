// Stand-in for the beacon SDK's HashCodeBuilder: combines the hashes of several values (31 * h + hash, null as 0).
package com.kontakt.sdk.core.util;

public final class HashCodeBuilder {

	private int hash = 17;

	private HashCodeBuilder() {
	}

	public static HashCodeBuilder init() {
		return new HashCodeBuilder();
	}

	public HashCodeBuilder append(Object value) {
		hash = 31 * hash + (value == null ? 0 : value.hashCode());
		return this;
	}

	public int build() {
		return hash;
	}
}
