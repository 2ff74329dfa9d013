// Stand-in for the beacon SDK's Region: the area a ranging result belongs to; the app never reads it.
package com.kontakt.sdk.android.device;

public class Region {
}
