// Stand-in for the beacon SDK's IBeacon: a beacon and its credentials (types only).
package com.kontakt.sdk.core.interfaces.model;

public interface IBeacon {

	interface Credentials {
	}
}
