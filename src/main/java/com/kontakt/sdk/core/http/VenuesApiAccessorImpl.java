// The beacon SDK's venues API accessor as far as this part holds it: its JSON converters; getVenueImage stands in for the SDK's HTTP call.
package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.interfaces.ThrowableFunction;
import com.kontakt.sdk.core.model.Venue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the API base URL; getVenueImage uses it, and VenuesWithImages reaches it through its owner
 * field to fetch one image per venue.
 */
class VenuesApiAccessorImpl {

	/**
	 * Joined directly before paths that begin with a slash, so a base ending in a slash yields a
	 * double slash in the request path.
	 */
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
				// getResponseCode sends the request; a refused or failed connection throws
				// IOException, which the outer catch turns into ClientException.
				final int status = connection.getResponseCode();
				// Integer division keeps the hundreds digit: 200 and 204 give 2 and pass, while
				// 304 gives 3 and 404 gives 4 and throw.
				if (status / 100 != 2) {
					throw new IOException("HTTP " + status + " for venue image " + venueId);
				}
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final InputStream in = connection.getInputStream();
				final byte[] buffer = new byte[8192];
				// read returns -1 at end of stream and otherwise a count of up to 8192, so only
				// the first n bytes of the buffer are copied.
				for (int n; (n = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				return new HttpResult.Builder<FileData>()
						.setValue(new ImageFileData(this).apply(bytes.toByteArray()))
						.setHttpStatus(status)
						.setETagValue(connection.getHeaderField("ETag"))
						.build();
			} finally {
				// Runs after both the return and any exception, so the connection is released
				// either way.
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new ClientException(e);
		}
	}

	static class VenueKeepingImage implements Function<JSONObject, Venue> {
		final VenuesApiAccessorImpl owner;
		final Venue venue;

		VenueKeepingImage(final VenuesApiAccessorImpl venuesApiAccessorImpl, final Venue venue) {
			owner = venuesApiAccessorImpl;
			this.venue = venue;
		}

		/**
		 * The venue's fields come from the given JSON, but its image data is the same object the
		 * constructor's venue held, so no image request is made.
		 */
		public Venue apply(JSONObject object) {
			return Venue.from(object, venue.getImageData());
		}
	}

	static class VenuesJsonArray implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
		final VenuesApiAccessorImpl owner;

		VenuesJsonArray(final VenuesApiAccessorImpl venuesApiAccessorImpl) {
			owner = venuesApiAccessorImpl;
		}

		public JSONArray apply(HttpEntity object) throws Exception {
			return new JSONArray(EntityUtils.toString(object));
		}
	}

	static class VenuesWithoutImages implements Function<JSONArray, Set<Venue>> {
		final VenuesApiAccessorImpl owner;

		VenuesWithoutImages(final VenuesApiAccessorImpl venuesApiAccessorImpl) {
			owner = venuesApiAccessorImpl;
		}

		@SneakyThrows
		public Set<Venue> apply(JSONArray object) {
			final Set<Venue> venues = new HashSet<Venue>();

			for (int i = 0, limit = object.length(); i < limit; ++i) {
				// A null image is passed, so every venue in the result has no image data.
				venues.add(Venue.from(object.getJSONObject(i), null));
			}

			return Collections.unmodifiableSet(venues);
		}
	}

	static class VenuesWithImagesJsonArray implements ThrowableFunction<HttpEntity, JSONArray, Exception> {
		final VenuesApiAccessorImpl owner;

		VenuesWithImagesJsonArray(final VenuesApiAccessorImpl venuesApiAccessorImpl) {
			owner = venuesApiAccessorImpl;
		}

		public JSONArray apply(HttpEntity object) throws Exception {
			return new JSONArray(EntityUtils.toString(object));
		}
	}

	static class VenuesWithImages implements Function<JSONArray, Set<Venue>> {
		final VenuesApiAccessorImpl owner;

		VenuesWithImages(final VenuesApiAccessorImpl venuesApiAccessorImpl) {
			owner = venuesApiAccessorImpl;
		}

		@SneakyThrows
		public Set<Venue> apply(JSONArray object) {
			final Set<Venue> venues = new HashSet<Venue>();

			for (int i = 0, limit = object.length(); i < limit; ++i) {
				final JSONObject venueJson = object.getJSONObject(i);

				// A missing id throws JSONException and a malformed one IllegalArgumentException,
				// either ending the whole conversion.
				final UUID venueId = UUID.fromString(venueJson.getString("id"));

				HttpResult<FileData> result;
				try {
					// One blocking request per array element, in order, on the caller's thread; a
					// repeated id is fetched again even though the set then keeps only the first
					// equal venue.
					result = owner.getVenueImage(venueId);
				} catch (final ClientException e) {
					// A failed fetch, a 404 or a refused connection alike, does not stop the loop:
					// the venue is still added, and ConvertersTest expects one whose image request
					// got 404 to carry null image data.
					result = HttpResult.of(HttpURLConnection.HTTP_NOT_FOUND);
				}

				venues.add(Venue.from(venueJson, result.isPresent() ? result.get() : null));
			}

			return Collections.unmodifiableSet(venues);
		}
	}

	static class ImageFileData implements Function<byte[], FileData> {
		final VenuesApiAccessorImpl owner;

		ImageFileData(final VenuesApiAccessorImpl accessorImpl) {
			owner = accessorImpl;
		}

		public FileData apply(byte[] image) {
			return FileData.of(image);
		}
	}
}
