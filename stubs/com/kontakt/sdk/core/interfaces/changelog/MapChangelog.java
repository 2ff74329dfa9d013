// Stand-in for the beacon SDK's MapChangelog: the changes to values V keyed by K (type only).
package com.kontakt.sdk.core.interfaces.changelog;

public interface MapChangelog<K, V> {
}
