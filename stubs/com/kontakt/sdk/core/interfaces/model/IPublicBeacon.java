// Stand-in for the beacon SDK's IPublicBeacon: a public beacon (type only).
package com.kontakt.sdk.core.interfaces.model;

public interface IPublicBeacon {
}
