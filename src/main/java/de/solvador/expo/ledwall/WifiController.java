/*
 * Static helpers that manage the device's saved entry for the open network named by SSID.
 * getConfiguration finds that entry among the configured networks. connect turns Wi-Fi on, adds
 * the entry if it is missing and switches to it; isConnected checks whether it is the current
 * network; disconnect drops it and disables it. Each helper takes a Context only to reach the
 * WifiManager system service.
 */
package de.solvador.expo.ledwall;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import de.solvador.expo.utils.Tools;

import java.util.List;

public class WifiController {
    public final static String SSID="InteractiveSky";

    public WifiController() {
    }

    public static WifiConfiguration getConfiguration(Context context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            if (list != null) {
                for (WifiConfiguration w : list) {
                    // Configured SSIDs are stored inside double quotes, so the constant is quoted
                    // before comparing; the first match is returned.
                    if (w.SSID != null && w.SSID.equals("\"" + SSID + "\"")) {
                        Tools.log("WifiControler", "Found the configuration.", 0);
                        return w;
                    }
                }
            }
        }
        // Also reached when the context is null or when getConfiguredNetworks returns null.
        Tools.log("WifiControler", "Cant find the configuration", 1);
        return null;
    }

    public static boolean isConnected(Context context) {
        WifiConfiguration wIFIConfig = getConfiguration(context);
        if(wIFIConfig != null) {


            if(wIFIConfig.status == WifiConfiguration.Status.CURRENT) {
                return true;
            }
        }
        return false;

    }

    public static void connect(Context context) {
        if (context != null) {
            Tools.log("WifiControler", "We are now connecting to the " + SSID + " wifi" , 0);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // Enabling is requested only when Wi-Fi is neither on nor starting, so a switch-on
            // already in progress is not repeated.
            if(wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wifiManager.getWifiState() !=  WifiManager.WIFI_STATE_ENABLING) {
                wifiManager.setWifiEnabled(true);
            }

            WifiConfiguration wIFIConfig = getConfiguration(context);

            if (wIFIConfig == null) {
                wIFIConfig = new WifiConfiguration();
                wIFIConfig.status = WifiConfiguration.Status.ENABLED;
                wIFIConfig.SSID = String.format("\"%s\"", SSID);
                // KeyMgmt.NONE makes the new entry an open network with no password.
                wIFIConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wIFIConfig.networkId = wifiManager.addNetwork(wIFIConfig);
                wifiManager.saveConfiguration();
                Tools.log("WifiControler", "We set up a new connection for this one", 0);
            }

            Tools.log("WifiControler", "config.status:" + wIFIConfig.status, 0);

			// Skipped when this network is already current, so resuming the menu does not drop a
			// working connection. Otherwise the device disconnects, and enableNetwork with true
			// disables the other networks before reconnect.
			if(wIFIConfig.status != WifiConfiguration.Status.CURRENT) {
				wIFIConfig.BSSID = "any";
				wifiManager.disconnect();
				wifiManager.enableNetwork(wIFIConfig.networkId, true);
				wifiManager.reconnect();
			}
        }

    }


    public static void disconnect(Context context) {
        WifiConfiguration w = getConfiguration(context);
        if (w != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (w.status == WifiConfiguration.Status.CURRENT) {
                wifiManager.disconnect();
            }
            // Runs even when the network is not current, so the device will not join it
            // automatically; reconnect then lets it return to another saved network.
            wifiManager.disableNetwork(w.networkId);
            wifiManager.reconnect();
        }
    }

}
