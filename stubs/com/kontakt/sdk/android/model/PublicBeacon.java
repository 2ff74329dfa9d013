// Stand-in for the beacon SDK's Android PublicBeacon: a public venue's beacon read from the API's JSON, parcelable, equal by id.
package com.kontakt.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.kontakt.sdk.core.interfaces.model.IPublicBeacon;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicBeacon implements IPublicBeacon, Parcelable {

	private final UUID id;
	private final UUID proximity;
	private final int major;
	private final int minor;

	private PublicBeacon(UUID id, UUID proximity, int major, int minor) {
		this.id = id;
		this.proximity = proximity;
		this.major = major;
		this.minor = minor;
	}

	/**
	 * A missing id, proximity, major or minor throws JSONException; a malformed UUID IllegalArgumentException.
	 */
	public static PublicBeacon from(JSONObject json) throws JSONException {
		return new PublicBeacon(UUID.fromString(json.getString("id")), UUID.fromString(json.getString("proximity")),
				json.getInt("major"), json.getInt("minor"));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PublicBeacon && ((PublicBeacon) other).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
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
	}

	public static final Parcelable.Creator<PublicBeacon> CREATOR = new Parcelable.Creator<PublicBeacon>() {

		@Override
		public PublicBeacon createFromParcel(Parcel source) {
			return new PublicBeacon(UUID.fromString(source.readString()), UUID.fromString(source.readString()),
					source.readInt(), source.readInt());
		}

		@Override
		public PublicBeacon[] newArray(int size) {
			return new PublicBeacon[size];
		}
	};
}
