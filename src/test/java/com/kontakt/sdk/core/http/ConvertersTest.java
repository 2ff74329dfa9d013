/*
 * Calls the accessor converter classes directly with plain JUnit: every entity parser over a
 * StringEntity, the set and model converters over one shared list that repeats an id, both action
 * converters over good and bad type names, and VenuesWithImages against an in-process JDK
 * HttpServer that serves an image for one venue id only.
 */
package com.kontakt.sdk.core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.kontakt.sdk.core.interfaces.Function;
import com.kontakt.sdk.core.interfaces.ThrowableFunction;
import com.kontakt.sdk.core.model.BrowserAction;
import com.kontakt.sdk.core.model.ContentAction;
import com.kontakt.sdk.core.model.Manager;
import com.kontakt.sdk.core.model.PublicBrowserAction;
import com.kontakt.sdk.core.model.PublicContentAction;
import com.kontakt.sdk.core.model.PublicVenue;
import com.kontakt.sdk.core.model.Venue;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class ConvertersTest {
	private static final String A = "11111111-1111-1111-1111-111111111111";
	private static final String B = "22222222-2222-2222-2222-222222222222";
	/**
	 * Three entries, with id A at positions 0 and 2 and B at 1, so converters that collect into a
	 * set must return two entries.
	 */
	private static final String LIST = "[{\"id\":\"" + A + "\",\"name\":\"Hall\"},{\"id\":\"" + B + "\",\"name\":\"Stage\"},{\"id\":\"" + A + "\",\"name\":\"Hall\"}]";

	/**
	 * The converters tested with this instance make no request; the image test builds its own
	 * accessor on the local server's port.
	 */
	private final VenuesApiAccessorImpl venues = new VenuesApiAccessorImpl("http://127.0.0.1:1");
	private final ManagersApiAccessorImpl managers = new ManagersApiAccessorImpl();
	private final ManagerPublicApiAccessorImpl managerPublic = new ManagerPublicApiAccessorImpl();
	private final PublicApiAccessorImpl publicApi = new PublicApiAccessorImpl();

	@Test
	public void bodyIsReadAsJsonArray() throws Exception {
		for (ThrowableFunction<HttpEntity, JSONArray, Exception> f : Arrays.<ThrowableFunction<HttpEntity, JSONArray, Exception>>asList(
				new VenuesApiAccessorImpl.VenuesJsonArray(venues), new VenuesApiAccessorImpl.VenuesWithImagesJsonArray(venues),
				new ManagersApiAccessorImpl.ManagersJsonArray(managers), new ManagersApiAccessorImpl.SubordinatesJsonArray(managers),
				new ManagerPublicApiAccessorImpl.PublicVenuesJsonArray(managerPublic), new ManagerPublicApiAccessorImpl.ProximitiesJsonArray(managerPublic),
				new ManagerPublicApiAccessorImpl.PublicVenuesWithStatusJsonArray(managerPublic))) {
			// Index 1 of the parsed array is the Stage entry; a body that is a JSON object instead
			// of an array must throw JSONException from each parser.
			assertEquals("Stage", f.apply(new StringEntity(LIST)).getJSONObject(1).getString("name"));
			try {
				f.apply(new StringEntity("{\"id\":1}"));
				fail();
			} catch (JSONException expected) {
			}
		}
	}

	@Test
	public void arraysAndObjectsBecomeSetsAndModels() throws Exception {
		final JSONArray list = new JSONArray(LIST);
		final Set<Venue> plain = new VenuesApiAccessorImpl.VenuesWithoutImages(venues).apply(list);
		assertEquals(2, plain.size());
		// Every element was built with null image data, so whichever venue the iterator yields
		// first must have none.
		assertNull(plain.iterator().next().getImageData());
		assertReadOnly(plain);
		final FileData image = new VenuesApiAccessorImpl.ImageFileData(venues).apply(new byte[] {7});
		assertArrayEquals(new byte[] {7}, image.getBytes());
		// Built from element 0 with the image, then applied to element 1: the result takes Stage's
		// fields but the very same image object.
		final Venue again = new VenuesApiAccessorImpl.VenueKeepingImage(venues, Venue.from(list.getJSONObject(0), image)).apply(list.getJSONObject(1));
		assertEquals("Stage", again.getName());
		assertSame(image, again.getImageData());

		final Set<Manager> byElement = new ManagersApiAccessorImpl.Managers(managers).apply(list);
		// Parsing per element and handing the whole array to Manager.from must give equal sets.
		assertEquals(byElement, new ManagersApiAccessorImpl.Subordinates(managers).apply(list));
		assertEquals(2, byElement.size());
		assertReadOnly(byElement);

		for (Function<JSONArray, Set<PublicVenue>> f : Arrays.<Function<JSONArray, Set<PublicVenue>>>asList(
				new ManagerPublicApiAccessorImpl.PublicVenues(managerPublic), new ManagerPublicApiAccessorImpl.PublicVenuesWithStatus(managerPublic))) {
			assertEquals(2, f.apply(list).size());
		}
		assertEquals("Stage", new ManagerPublicApiAccessorImpl.PublicVenueFromJson(managerPublic).apply(list.getJSONObject(1)).getName());

		final ManagerPublicApiAccessorImpl.Proximities uuids = new ManagerPublicApiAccessorImpl.Proximities(managerPublic);
		// Duplicates collapse: three strings, two UUIDs.
		assertEquals(new HashSet<>(Arrays.asList(UUID.fromString(A), UUID.fromString(B))), uuids.apply(new JSONArray(Arrays.asList(A, B, A))));
		try {
			uuids.apply(new JSONArray(Arrays.asList(A, "x")));
			fail();
		} catch (IllegalArgumentException expected) {
		}

		assertTrue(new PublicApiAccessorImpl.BeaconFromJson(publicApi).apply(new JSONObject("{\"id\":\"" + A + "\"}")).isPublic());
	}

	@Test
	public void actionTypeChoosesContentOrBrowser() throws Exception {
		final PublicApiAccessorImpl.ActionFromJson actions = new PublicApiAccessorImpl.ActionFromJson(publicApi);
		final ManagerPublicApiAccessorImpl.PublicActionFromJson publicActions = new ManagerPublicApiAccessorImpl.PublicActionFromJson(managerPublic);
		assertTrue(((ContentAction) actions.apply(action("CONTENT"))).isPublic());
		assertTrue(((BrowserAction) actions.apply(action("BROWSER"))).isPublic());
		assertTrue(publicActions.apply(action("CONTENT")) instanceof PublicContentAction);
		assertTrue(publicActions.apply(action("BROWSER")) instanceof PublicBrowserAction);
		// null leaves actionType out, since putOpt skips null values; the empty string is present
		// but blank; VIDEO names no ActionType constant.
		for (String bad : new String[] {null, "", "VIDEO"}) {
			try {
				actions.apply(action(bad));
				fail(bad);
			} catch (IllegalArgumentException e) {
				// The precondition message is expected for null and the empty string, and a
				// different message, from valueOf, for VIDEO.
				assertEquals(!"VIDEO".equals(bad), "Action Type is empty".equals(e.getMessage()));
			}
			try {
				publicActions.apply(action(bad));
				fail(bad);
			} catch (Exception e) {
				// The public converter has no precondition: a missing key fails in getString with
				// JSONException, while empty and unknown names fail in valueOf.
				assertEquals(bad == null ? JSONException.class : IllegalArgumentException.class, e.getClass());
			}
		}
	}

	@Test
	public void venueImagesAreFetchedThroughTheOwner() throws Exception {
		// Port 0 lets the system pick a free port, read back below through getAddress().
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/venue/image/", exchange -> {
			final boolean found = exchange.getRequestURI().getPath().endsWith(A);
			// A length of -1 sends no body, so id B gets a bare 404 and id A a three-byte body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
			if (found) {
				exchange.getResponseBody().write(new byte[] {1, 2, 3});
			}
			exchange.close();
		});
		server.start();
		try {
			final VenuesApiAccessorImpl owner = new VenuesApiAccessorImpl("http://127.0.0.1:" + server.getAddress().getPort());
			// Each element causes one request; A's venue gets bytes 1, 2, 3 and B's, whose fetch
			// fails with 404, gets none.
			final Set<Venue> result = new VenuesApiAccessorImpl.VenuesWithImages(owner).apply(new JSONArray(LIST));
			assertEquals(2, result.size());
			for (Venue venue : result) {
				if (venue.getId().toString().equals(A)) {
					assertArrayEquals(new byte[] {1, 2, 3}, venue.getImageData().getBytes());
				} else {
					assertNull(venue.getImageData());
				}
			}
			assertReadOnly(result);
		} finally {
			// Stops at once, waiting zero seconds for open exchanges.
			server.stop(0);
		}
	}

	private static JSONObject action(String type) throws JSONException {
		return new JSONObject().put("id", A).putOpt("actionType", type);
	}

	private static <T> void assertReadOnly(Set<T> set) {
		try {
			// clear throws UnsupportedOperationException on an unmodifiable view even when it is
			// empty; a modifiable set clears and reaches fail.
			set.clear();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}
}
