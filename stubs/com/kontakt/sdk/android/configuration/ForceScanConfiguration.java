// Stand-in for the beacon SDK's ForceScanConfiguration: only the default the app picks.
package com.kontakt.sdk.android.configuration;

public enum ForceScanConfiguration {
	DEFAULT
}
