// Stand-in for the beacon SDK's ClientException: an API request that failed.
package com.kontakt.sdk.core.exception;

public class ClientException extends Exception {

	public ClientException(Throwable cause) {
		super(cause);
	}
}
