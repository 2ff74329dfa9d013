/*
 * Checks both ways of building HttpResult. A builder given a value, status 200 and an ETag exposes
 * all four. HttpResult.of(status) carries no value and no ETag, so get() throws
 * IllegalStateException naming the status and its message, and getETag() throws
 * NullPointerException.
 */
package com.kontakt.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class HttpResultTest {

	@Test
	@SuppressWarnings("unchecked")
	public void resultHoldsValueStatusMessageAndETag() {
		// The ETag value keeps its surrounding quotes, and getETag().getValue() returns them
		// unchanged.
		final HttpResult<String> ok = new HttpResult.Builder<String>().setValue("body").setHttpStatus(200).setETagValue("\"v1\"").build();
		assertTrue(ok.isPresent());
		assertEquals("body", ok.get());
		assertEquals(200, ok.getStatusCode());
		assertEquals("Request has been valid and successful", ok.getMessage());
		assertTrue(ok.isETagPresent());
		assertEquals("\"v1\"", ok.getETag().getValue());

		final HttpResult<String> absent = HttpResult.of(404);
		assertFalse(absent.isPresent());
		assertEquals("Resource not found", absent.getMessage());
		assertFalse(absent.isETagPresent());
		try {
			absent.get();
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("404 (Resource not found)"));
		}
		try {
			absent.getETag();
			fail();
		} catch (NullPointerException expected) {
		}
		// No value even for a success status; an unknown status has an empty message.
		assertFalse(HttpResult.of(200).isPresent());
		assertEquals("", HttpResult.of(418).getMessage());
	}
}
