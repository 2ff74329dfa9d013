// Stand-in for the beacon SDK's IPublicVenue: a published venue with beacons of type B and its verifier.
package com.kontakt.sdk.core.interfaces.model;

import com.kontakt.sdk.core.http.FileData;

import java.util.List;
import java.util.UUID;

public interface IPublicVenue<B> {
	String getName();

	String getDescription();

	boolean isPriv();

	String getCoverType();

	List<B> getBeacons();

	UUID getManagerId();

	int getBeaconsCount();

	String getImageUrl();

	FileData getImageData();

	boolean isPublic();

	String getVerifierName();
}
