// Stand-in for the beacon SDK's IProfile: a configuration profile (type only).
package com.kontakt.sdk.core.interfaces.model;

public interface IProfile {
}
