// Stand-in for the beacon SDK's IManager: a manager account (type only).
package com.kontakt.sdk.core.interfaces.model;

public interface IManager {
}
