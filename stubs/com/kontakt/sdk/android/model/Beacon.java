// Stand-in for the beacon SDK's Android Beacon: a venue's beacon read from the API's JSON, parcelable.
package com.kontakt.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.kontakt.sdk.core.interfaces.model.IBeacon;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Beacon implements IBeacon, Parcelable {

	private final UUID id;
	private final UUID proximity;
	private final int major;
	private final int minor;
	private final boolean isPublic;

	private Beacon(UUID id, UUID proximity, int major, int minor, boolean isPublic) {
		this.id = id;
		this.proximity = proximity;
		this.major = major;
		this.minor = minor;
		this.isPublic = isPublic;
	}

	/**
	 * A missing id, proximity, major or minor throws JSONException; a malformed UUID IllegalArgumentException.
	 */
	public static Beacon from(JSONObject json, boolean isPublic) throws JSONException {
		return new Beacon(UUID.fromString(json.getString("id")), UUID.fromString(json.getString("proximity")),
				json.getInt("major"), json.getInt("minor"), isPublic);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR reads the fields back in this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id.toString());
		dest.writeString(proximity.toString());
		dest.writeInt(major);
		dest.writeInt(minor);
		dest.writeInt(isPublic ? 1 : 0);
	}

	public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {

		@Override
		public Beacon createFromParcel(Parcel source) {
			return new Beacon(UUID.fromString(source.readString()), UUID.fromString(source.readString()),
					source.readInt(), source.readInt(), source.readInt() != 0);
		}

		@Override
		public Beacon[] newArray(int size) {
			return new Beacon[size];
		}
	};
}
