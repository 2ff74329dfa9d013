// Stand-in for the beacon SDK's Changelog: the changes to items of type T (type only).
package com.kontakt.sdk.core.interfaces.changelog;

public interface Changelog<T> {
}
