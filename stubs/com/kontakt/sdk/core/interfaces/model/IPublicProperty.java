// Stand-in for the beacon SDK's IPublicProperty: something published to end users, with its publication status.
package com.kontakt.sdk.core.interfaces.model;

public interface IPublicProperty {

	enum Status {
		PENDING, PUBLISHED, UNPUBLISHED
	}
}
