// Stand-in for the beacon SDK's BeaconDevice: one beacon a scan found, with its estimated distance in metres.
package com.kontakt.sdk.android.device;

import java.util.UUID;

public class BeaconDevice {

	private final UUID proximityUUID;
	private final int major;
	private final int minor;
	private final double accuracy;

	public BeaconDevice(UUID proximityUUID, int major, int minor, double accuracy) {
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
		this.accuracy = accuracy;
	}

	public UUID getProximityUUID() {
		return proximityUUID;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public double getAccuracy() {
		return accuracy;
	}
}
