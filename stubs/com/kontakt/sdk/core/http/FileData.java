// Stand-in for the beacon SDK's FileData: the bytes of a downloaded file.
package com.kontakt.sdk.core.http;

public final class FileData {

	private final byte[] bytes;

	private FileData(byte[] bytes) {
		this.bytes = bytes;
	}

	public static FileData of(byte[] bytes) {
		return new FileData(bytes);
	}

	public byte[] getBytes() {
		return bytes;
	}
}
