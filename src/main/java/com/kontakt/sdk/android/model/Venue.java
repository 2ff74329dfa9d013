/*
 * Holds an immutable venue: ids, text fields, flags, a beacon count, optional image data and a
 * list of Beacons, built only through the nested Builder. Instances come from JSON via from(...),
 * which parses nested beacons with Beacon.from, or from a parcel via CREATOR. CREATOR must read
 * back exactly what writeToParcel wrote: a Bundle of scalar fields, then the beacon count, then
 * each beacon in turn. Image data travels through neither the parcel nor JSON; it arrives only as
 * an argument to from or through the Builder. Equality and hash rest on id, name and description.
 */
package com.kontakt.sdk.android.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.interfaces.model.IVenue;
import com.kontakt.sdk.core.util.HashCodeBuilder;
import com.kontakt.sdk.core.util.JSONUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a class that represents Venue object. A {@link PublicVenue} wraps one as its source.
 */
public class Venue extends AbstractModel implements IVenue<Beacon> {

    private final UUID id;
    private final UUID managerId;
    private final boolean isPublic;
    private final String name;
    private final String description;
    private final boolean priv;
    private final String coverType;
    private final int beaconsCount;
    private final String imageUrl;
    private final FileData imageData;
    /**
     * Unmodifiable view set in the constructor; its size need not match beaconsCount, which is
     * stored separately.
     */
    private final List<Beacon> beacons;
    private final int hashCode;

    private Venue(Builder builder) {
        super(builder.databaseId);
        this.id = builder.id;
        this.name = builder.name;
        this.description = builder.description;
        this.priv = builder.priv;
        this.coverType = builder.coverType;
        this.beaconsCount = builder.beaconsCount;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.beacons = Collections.unmodifiableList(builder.beacons);
        this.managerId = builder.managerId;
        this.isPublic = builder.isPublic;

        // The hash covers the fields equals compares: id, name and description.
        this.hashCode = HashCodeBuilder.init()
                .append(id)
                .append(name)
                .append(description)
                .build();
    }

    @Override
    public boolean equals(Object other) {
        boolean equal;
        //noinspection SimplifiableIfStatement
        if (other == this) {
            equal = true;
        } else if (other == null || !(other instanceof Venue)) {
            equal = false;
        } else {
            final Venue otherVenue = (Venue) other;
            // Throws NullPointerException when this or the other venue has a null name or
            // description, which the builder allows.
            equal = Objects.equals(otherVenue.id, id)
                    && otherVenue.name.equals(name)
                    && otherVenue.description.equals(description);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isPriv() {
        return priv;
    }

    @Override
    public String getCoverType() {
        return coverType;
    }

    @Override
    public List<Beacon> getBeacons() {
        // Returns the unmodifiable list, so callers cannot add or remove beacons through it.
        return beacons;
    }

    @Override
    public UUID getManagerId() {
        return managerId;
    }

    @Override
    public int getBeaconsCount() {
        return beaconsCount;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public FileData getImageData() {
        return imageData;
    }

    @Override
    public boolean isPublic() {
        return isPublic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Bundle holds every scalar field except image data, which is not parcelled; CREATOR
        // restores it as null.
        final Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.putSerializable("id", id);
        bundle.putSerializable("managerId", managerId);
        bundle.putString("name", name);
        bundle.putString("description", description);
        bundle.putBoolean("priv", priv);
        bundle.putString("coverType", coverType);
        bundle.putInt("beaconsCount", beaconsCount);
        bundle.putString("image", imageUrl);
        bundle.putInt("databaseId", databaseId);
        bundle.putBoolean("is_public", isPublic);
        dest.writeBundle(bundle);
        // Beacons follow the Bundle in the same parcel as a count and then each beacon's own
        // fields. CREATOR must therefore read the Bundle, then the count, then exactly that many
        // beacons in this order, and any change here must be mirrored there.
        dest.writeInt(beacons.size());
        for (Beacon beacon : beacons) {
            // Each beacon writes itself inline with PARCELABLE_WRITE_RETURN_VALUE as its flag
            // rather than the caller's flags.
            beacon.writeToParcel(dest, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
    }

    /**
     * Parses a venue from JSON, tagging it and each nested beacon with isPublic and attaching the
     * given image data as passed. A beacons value that is not an array, or that holds a
     * non-object, raises JSONException, which is rethrown as IllegalArgumentException. So unlike
     * PublicVenue.from, no partial beacon list is kept.
     */
    public static Venue from(JSONObject json, boolean isPublic, FileData imageData) {
        try {
            final List<Beacon> beaconList = new ArrayList<>();
            // Without a beacons key the list stays empty; beaconsCount is read separately and is
            // not derived from this list.
            if (json.has("beacons")) {
                final JSONArray beacons = json.getJSONArray("beacons");
                for (int i = 0, beaconsJSONArrayLen = beacons.length(); i < beaconsJSONArrayLen; i++) {
                    JSONObject beaconObj = beacons.getJSONObject(i);
                    Beacon parsedBeacon = Beacon.from(beaconObj, isPublic);
                    beaconList.add(parsedBeacon);
                }
            }

            // A missing id becomes null, and missing text fields become empty strings.
            return new Builder()
                    .setId(JSONUtils.getUUIDOrNull(json, "id"))
                    .setManagerId(JSONUtils.getUUID(json, "managerId", null))
                    .setName(JSONUtils.getStringOrEmpty(json, "name"))
                    .setDescription(JSONUtils.getStringOrEmpty(json, "description"))
                    .setPriv(JSONUtils.getBoolean(json, "priv", false))
                    .setCoverType(JSONUtils.getStringOrEmpty(json, "coverType"))
                    .setBeaconsCount(JSONUtils.getInt(json, "beaconsCount", 0))
                    .setImageUrl(JSONUtils.getStringOrEmpty(json, "image"))
                    .addBeacons(beaconList)
                    .setPublic(isPublic)
                    .setImageData(imageData).build();

        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Same as the three-argument form with no image data, so getImageData() returns null.
     */
    public static Venue from(JSONObject json, boolean isPublic) {
        return from(json, isPublic, null);
    }

    public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {

        @Override
        public Venue createFromParcel(Parcel source) {
            final Venue.Builder venueBuilder = new Venue.Builder();
            final Bundle bundle = source.readBundle(getClass().getClassLoader());
            // Read right after the Bundle, matching writeToParcel's order; with a count of 0 the
            // loop reads nothing more.
            final int beaconsLength = source.readInt();
            for (int i = 0; i < beaconsLength; i++) {
                final Beacon beacon = Beacon.CREATOR.createFromParcel(source);
                venueBuilder.addBeacon(beacon);
            }

            // Image data is set to null explicitly because writeToParcel never stores it.
            return venueBuilder.setId((UUID) bundle.getSerializable("id"))
                    .setName(bundle.getString("name"))
                    .setDescription(bundle.getString("description"))
                    .setPriv(bundle.getBoolean("priv"))
                    .setCoverType(bundle.getString("coverType"))
                    .setBeaconsCount(bundle.getInt("beaconsCount"))
                    .setImageUrl(bundle.getString("image"))
                    .setManagerId((UUID) bundle.getSerializable("managerId"))
                    .setImageData(null)
                    .setPublic(bundle.getBoolean("is_public"))
                    .setDatabaseId(bundle.getInt("databaseId"))
                    .build();
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };

    /**
     * Every field starts at its Java default (null, false or 0) until set, so databaseId defaults
     * to 0 here while PublicVenue.Builder uses -1.
     */
    public static final class Builder {
        private UUID id;
        private UUID managerId;
        private String name;
        private String description;
        private String coverType;
        private String imageUrl;
        private FileData imageData;
        private int beaconsCount;
        private boolean priv;
        private boolean isPublic;
        private int databaseId;
        private List<Beacon> beacons = new ArrayList<>();

        public Builder setDatabaseId(int databaseId_) {
            this.databaseId = databaseId_;
            return this;
        }

        public Builder setId(UUID id_) {
            this.id = id_;
            return this;
        }

        public Builder setName(String name_) {
            this.name = name_;
            return this;
        }

        public Builder setDescription(String description_) {
            this.description = description_;
            return this;
        }

        public Builder setPriv(boolean priv_) {
            this.priv = priv_;
            return this;
        }

        public Builder setCoverType(String coverType_) {
            this.coverType = coverType_;
            return this;
        }

        public Builder setBeaconsCount(int beaconsCount_) {
            this.beaconsCount = beaconsCount_;
            return this;
        }

        public Builder setImageUrl(String imageUrl_) {
            this.imageUrl = imageUrl_;
            return this;
        }

        public Builder setImageData(FileData imageData_) {
            this.imageData = imageData_;
            return this;
        }

        /**
         * Appends to the accumulated list, so repeated calls add more beacons; passing null makes
         * addAll throw NullPointerException.
         */
        public Builder addBeacons(Collection<Beacon> beacons_) {
            this.beacons.addAll(beacons_);
            return this;
        }

        public Builder addBeacon(Beacon beacon) {
            this.beacons.add(beacon);
            return this;
        }

        public Builder setManagerId(UUID managerId_) {
            this.managerId = managerId_;
            return this;
        }

        public Builder setPublic(boolean isPublic_) {
            this.isPublic = isPublic_;
            return this;
        }

        public Venue build() {
            return new Venue(this);
        }
    }
}
