// Stand-in for the beacon SDK's BeaconManager: no Bluetooth scanning; scanFound hands the beacons a scan would find to the ranging listener.
package com.kontakt.sdk.android.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.RemoteException;

import com.kontakt.sdk.android.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.configuration.MonitorPeriod;
import com.kontakt.sdk.android.connection.OnServiceBoundListener;
import com.kontakt.sdk.android.device.BeaconDevice;
import com.kontakt.sdk.android.device.Region;

import java.util.Arrays;
import java.util.List;

public class BeaconManager {

	public interface RangingListener {
		void onBeaconsDiscovered(Region region, List<BeaconDevice> beacons);
	}

	private final Region region = new Region();
	private RangingListener rangingListener;
	private boolean connected;
	private boolean ranging;

	public static BeaconManager newInstance(Context context) {
		return new BeaconManager();
	}

	/**
	 * Nothing scans here, so the period and the force-scan setting have nothing to configure.
	 */
	public void setMonitorPeriod(MonitorPeriod monitorPeriod) {
	}

	public void setForceScanConfiguration(ForceScanConfiguration forceScanConfiguration) {
	}

	public void registerRangingListener(RangingListener listener) {
		rangingListener = listener;
	}

	public boolean isBluetoothEnabled() {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Calls back at once here; the SDK waits for its service to bind.
	 */
	public void connect(OnServiceBoundListener listener) throws RemoteException {
		connected = true;
		listener.onServiceBound();
	}

	/**
	 * Only sets a flag; no Bluetooth scan starts.
	 */
	public void startRanging() throws RemoteException {
		ranging = true;
	}

	public void stopRanging() {
		ranging = false;
	}

	/**
	 * Nothing starts monitoring here (only ranging delivers beacons), so there is nothing to stop.
	 */
	public void stopMonitoring() {
	}

	public void disconnect() {
		connected = false;
		ranging = false;
	}

	/**
	 * Hands the beacons one scan found to the ranging listener, on the calling thread, while connected
	 * and ranging; otherwise they reach nobody.
	 */
	public void scanFound(BeaconDevice... beacons) {
		if (connected && ranging && rangingListener != null) {
			rangingListener.onBeaconsDiscovered(region, Arrays.asList(beacons));
		}
	}
}
