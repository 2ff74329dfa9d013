// Stand-in for the beacon SDK's MonitorPeriod: active and passive scan times in ms, which the stand-in manager does not use.
package com.kontakt.sdk.android.configuration;

public final class MonitorPeriod {

	public MonitorPeriod(long activeMs, long passiveMs) {
	}
}
