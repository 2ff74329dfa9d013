package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.interfaces.Function;

class VenuesApiAccessorImpl$7 implements Function<byte[], FileData> {
	final VenuesApiAccessorImpl owner;

	VenuesApiAccessorImpl$7(final VenuesApiAccessorImpl accessorImpl) {
		owner = accessorImpl;
	}

	/**
	 * Wraps the raw image bytes in a FileData object, passing them straight to FileData.of.
	 */
	public FileData apply(byte[] image) {
		return FileData.of(image);
	}
}
