// Stand-in for the beacon SDK's IFirmware: a firmware version (type only).
package com.kontakt.sdk.core.interfaces.model;

public interface IFirmware {
}
