// Stand-in for the beacon SDK's OnServiceBoundListener: called once the manager is connected.
package com.kontakt.sdk.android.connection;

public interface OnServiceBoundListener {
	void onServiceBound();
}
