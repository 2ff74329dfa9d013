// Stand-in for the beacon SDK's Proximity: the distance zone of a beacon; the callers name no zone.
package com.kontakt.sdk.core;

public enum Proximity {
}
