// Stand-in for the beacon SDK's IVenue: a venue with beacons of type B.
package com.kontakt.sdk.core.interfaces.model;

import com.kontakt.sdk.core.http.FileData;

import java.util.List;
import java.util.UUID;

public interface IVenue<B> {
	UUID getId();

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
}
