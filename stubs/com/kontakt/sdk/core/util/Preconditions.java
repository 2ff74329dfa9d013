// Stand-in for the beacon SDK's Preconditions: argument, state and null checks that throw with the given message.
package com.kontakt.sdk.core.util;

public final class Preconditions {

	private Preconditions() {
	}

	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkState(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}

	public static <T> T checkNotNull(T reference, String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
		return reference;
	}
}
