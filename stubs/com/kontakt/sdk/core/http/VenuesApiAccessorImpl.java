// Stand-in for the beacon SDK's venues API accessor: fetches a venue's image over HTTP.
package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.exception.ClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

class VenuesApiAccessorImpl {

	private final String apiUrl;

	VenuesApiAccessorImpl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	/**
	 * GET apiUrl/venue/image/{venueId}; an I/O failure or a status outside 2xx throws ClientException.
	 */
	HttpResult<FileData> getVenueImage(UUID venueId) throws ClientException {
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + "/venue/image/" + venueId).openConnection();
			try {
				final int status = connection.getResponseCode();
				if (status / 100 != 2) {
					throw new IOException("HTTP " + status + " for venue image " + venueId);
				}
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final InputStream in = connection.getInputStream();
				final byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				return new HttpResult.Builder<FileData>()
						.setValue(new VenuesApiAccessorImpl$7(this).apply(bytes.toByteArray()))
						.setHttpStatus(status)
						.setETagValue(connection.getHeaderField("ETag"))
						.build();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new ClientException(e);
		}
	}
}
