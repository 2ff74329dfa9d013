// Stand-in for the beacon SDK's Function: converts one value into another.
package com.kontakt.sdk.core.interfaces;

public interface Function<F, T> {
	T apply(F input);
}
