/*
 * Checks the Android venue models under Robolectric, which supplies a working Parcel on the JVM: a
 * venue parsed from JSON must equal one assembled with the builder, both must keep equality and
 * hash code through a parcel round trip, and equality must ignore several fields that the builders
 * set differently.
 */
package com.kontakt.sdk.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.interfaces.model.IPublicProperty;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenueParcelTest {
	private static final UUID ID = UUID.fromString("11111111-1111-1111-1111-111111111111");
	private static final UUID SOURCE = UUID.fromString("22222222-2222-2222-2222-222222222222");
	private static final UUID MANAGER = UUID.fromString("33333333-3333-3333-3333-333333333333");
	private static final String BEACON = "{\"id\":\"44444444-4444-4444-4444-444444444444\",\"proximity\":\"" + SOURCE + "\",\"major\":7,\"minor\":9}";

	@Test
	public void venueFromJsonAndBuilderSurvivesParcel() throws Exception {
		final Venue json = Venue.from(new JSONObject("{\"id\":\"" + ID + "\",\"managerId\":\"" + MANAGER + "\",\"name\":\"Hall\",\"description\":\"Main hall\","
				+ "\"priv\":true,\"coverType\":\"image\",\"beaconsCount\":1,\"image\":\"http://localhost/h.png\",\"beacons\":[" + BEACON + "]}"), true);
		final Venue built = new Venue.Builder().setId(ID).setManagerId(MANAGER).setName("Hall").setDescription("Main hall").setPriv(true)
				.setCoverType("image").setBeaconsCount(1).setImageUrl("http://localhost/h.png").setPublic(true).setDatabaseId(5)
				.addBeacon(Beacon.from(new JSONObject(BEACON), true)).build();
		// Passes although only the built venue sets database id 5.
		assertEquals(json, built);
		assertEquals(json.hashCode(), built.hashCode());

		final Venue copy = roundTrip(built, Venue.CREATOR);
		assertEquals(built, copy);
		assertEquals(built.hashCode(), copy.hashCode());
		assertEquals(MANAGER, copy.getManagerId());
		// The parcel carries the database id 5 across, apart from the equality check above.
		assertEquals(5, copy.databaseId);
	}

	@Test
	public void publicVenueFromJsonAndBuilderSurvivesParcel() throws Exception {
		final PublicVenue json = PublicVenue.from(new JSONObject("{\"id\":\"" + ID + "\",\"status\":\"PUBLISHED\",\"sourceId\":\"" + SOURCE + "\",\"verifierName\":\"Ann\","
				+ "\"name\":\"Hall\",\"description\":\"Main hall\",\"beaconsCount\":2,\"image\":\"http://localhost/h.png\",\"beacons\":[" + BEACON + "," + BEACON + "]}"));
		final PublicVenue built = new PublicVenue.Builder().setId(ID).setStatus(IPublicProperty.Status.PUBLISHED).setSourceId(SOURCE)
				.setVerifierName("Ann").setName("Hall").setDescription("Main hall").setBeaconsCount(2).setImageUrl("http://localhost/h.png")
				.addPublicBeacon(PublicBeacon.from(new JSONObject(BEACON))).build();
		assertEquals(json, built);
		assertEquals(json.hashCode(), built.hashCode());
		// The JSON lists the same beacon twice and the builder adds it once, yet getBeacons
		// compares equal.
		assertEquals(json.getBeacons(), built.getBeacons());

		final PublicVenue copy = roundTrip(json, PublicVenue.CREATOR);
		assertEquals(json, copy);
		assertEquals(json.hashCode(), copy.hashCode());
		assertEquals(json.getBeacons(), copy.getBeacons());
		// The JSON gave no database id, and the copy reports -1.
		assertEquals(-1, copy.databaseId);
		// A private venue with a manager id, built without a status, must keep both through the
		// parcel.
		final PublicVenue privCopy = roundTrip(new PublicVenue.Builder().setId(ID).setSourceId(SOURCE).setPriv(true).setManagerId(MANAGER).build(), PublicVenue.CREATOR);
		assertTrue(privCopy.isPriv());
		assertEquals(MANAGER, privCopy.getManagerId());
		try {
			// An object with only id and sourceId must throw IllegalStateException.
			PublicVenue.from(new JSONObject("{\"id\":\"" + ID + "\",\"sourceId\":\"" + SOURCE + "\"}"));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void equalVenuesHashAlike() {
		final Venue venue = new Venue.Builder().setId(ID).setName("Hall").setDescription("Main hall").setCoverType("image")
				.setImageUrl("http://localhost/h.png").setImageData(FileData.of(new byte[] {1})).build();
		final Venue other = new Venue.Builder().setId(ID).setName("Hall").setDescription("Main hall").setCoverType("color").build();
		// Equal although cover type, image URL and image data differ, so Venue equality and hash
		// code leave those out.
		assertEquals(venue, other);
		assertEquals(venue.hashCode(), other.hashCode());

		final PublicVenue published = new PublicVenue.Builder().setId(ID).setSourceId(SOURCE).setStatus(IPublicProperty.Status.PUBLISHED).setVerifierName("Ann").build();
		final PublicVenue pending = new PublicVenue.Builder().setId(ID).setSourceId(SOURCE).setStatus(IPublicProperty.Status.PENDING).build();
		// Status and verifier name differ too, yet the public venues are equal with equal hashes.
		assertEquals(published, pending);
		assertEquals(published.hashCode(), pending.hashCode());
	}

	private static <T> T roundTrip(Parcelable model, Parcelable.Creator<T> creator) {
		final Parcel parcel = Parcel.obtain();
		model.writeToParcel(parcel, 0);
		// Rewinds to the start; without it the creator would read from where writing ended.
		parcel.setDataPosition(0);
		final T copy = creator.createFromParcel(parcel);
		// Returns the parcel to the pool only after the copy has been read out of it.
		parcel.recycle();
		return copy;
	}
}
