// Stand-in for the beacon SDK's IConfig: a beacon configuration (type only).
package com.kontakt.sdk.core.interfaces.model;

public interface IConfig {
}
