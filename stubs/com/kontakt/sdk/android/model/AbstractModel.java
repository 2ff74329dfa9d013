// Stand-in for the beacon SDK's AbstractModel: a parcelable model with its local database id.
package com.kontakt.sdk.android.model;

import android.os.Parcelable;

public abstract class AbstractModel implements Parcelable {

	protected final int databaseId;

	protected AbstractModel(int databaseId) {
		this.databaseId = databaseId;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
