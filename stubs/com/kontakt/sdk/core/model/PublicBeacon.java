// Stand-in for the beacon SDK's core PublicBeacon: the beacon type of public actions (type only).
package com.kontakt.sdk.core.model;

public class PublicBeacon {
}
