// Stand-in for the beacon SDK's ThrowableFunction: a Function that may throw E.
package com.kontakt.sdk.core.interfaces;

public interface ThrowableFunction<F, T, E extends Exception> {
	T apply(F input) throws E;
}
