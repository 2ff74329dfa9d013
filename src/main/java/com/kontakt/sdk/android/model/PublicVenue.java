/*
 * Models a public listing of a venue: a PublicVenue holds its own id, status, verifier name,
 * database id and public beacons, and keeps a Venue as its source for name, description, image,
 * cover type, privacy, manager and beacon count. JSON parsing and parcel restore both go through
 * the nested Builder. The Builder stores listing fields itself and forwards venue fields to an
 * inner Venue.Builder. build() creates that Venue first and hands it to the constructor, which
 * takes the listing's source id from the Venue's id. Equality and hashing rest only on the listing
 * id and the source id.
 */
package com.kontakt.sdk.android.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.interfaces.model.IPublicProperty;
import com.kontakt.sdk.core.interfaces.model.IPublicVenue;
import com.kontakt.sdk.core.util.HashCodeBuilder;
import com.kontakt.sdk.core.util.JSONUtils;
import com.kontakt.sdk.core.util.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a {@link Venue} with additional 'verifier' and 'status' fields.
 */
public class PublicVenue extends AbstractPublicProperty implements IPublicVenue<PublicBeacon> {

    private final List<PublicBeacon> beacons;
    private final Venue source;
    private final String verifierName;
    /**
     * Cached at construction from id and sourceId, the same pair equals compares.
     */
    private final int hashCode;

    private PublicVenue(Builder builder, Venue source) {
        // The source id passed up is the Venue's own id, which Builder.setSourceId stored on the
        // inner venue builder, so the two cannot disagree.
        super(builder.databaseId, builder.id, source.getId(), builder.status);
        this.verifierName = builder.verifier;
        this.source = source;
        this.beacons = Collections.unmodifiableList(builder.publicBeaconsList);

        this.hashCode = HashCodeBuilder.init()
                .append(id)
                .append(sourceId)
                .build();
    }

    @Override
    public boolean isPriv() {
        return source.isPriv();
    }

    @Override
    public int getBeaconsCount() {
        // Returns the count the source Venue was given (the JSON beaconsCount, or 0 when absent),
        // not the size of getBeacons(); the two can differ.
        return source.getBeaconsCount();
    }

    @Override
    public String getCoverType() {
        return source.getCoverType();
    }

    @Override
    public List<PublicBeacon> getBeacons() {
        return Collections.unmodifiableList(beacons);
    }

    @Override
    public UUID getManagerId() {
        return source.getManagerId();
    }

    @Override
    public FileData getImageData() {
        return source.getImageData();
    }

    @Override
    public boolean isPublic() {
        // Fixed at true whatever the source Venue's isPublic flag is, which is false after a
        // parcel round trip.
        return true;
    }

    @Override
    public String getImageUrl() {
        return source.getImageUrl();
    }

    @Override
    public String getName() {
        return source.getName();
    }

    @Override
    public String getDescription() {
        return source.getDescription();
    }

    @Override
    public String getVerifierName() {
        return verifierName;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    /**
     * Equality uses only id and sourceId, as the hash does.
     */
    @Override
    public boolean equals(Object other) {
        boolean equals;
        if (other == this) {
            equals = true;
        } else if (other == null || !(other instanceof PublicVenue)) {
            equals = false;
        } else {
            final PublicVenue otherPublicVenue = (PublicVenue) other;
            equals = otherPublicVenue.id.equals(this.id)
                    && otherPublicVenue.sourceId.equals(this.sourceId);
        }
        return equals;
    }

    /**
     * Parses a listing from JSON; id, status and sourceId are required. An empty or missing value
     * fails the checkState, and an id or sourceId that is not a UUID makes UUID.fromString throw
     * IllegalArgumentException. A status must match a Status constant name exactly, case included,
     * or valueOf throws IllegalArgumentException too. Priv, manager id and image data are not
     * read, so they stay false, null and null, and databaseId stays -1.
     */
    public static PublicVenue from(JSONObject json) {
        final String idString = JSONUtils.getStringOrEmpty(json, "id");
        Preconditions.checkState(!idString.isEmpty(), "Error while parsing Public Venue Id");

        final String statusString = JSONUtils.getStringOrEmpty(json, "status");
        Preconditions.checkState(!statusString.isEmpty(), "Error while parsing Public Venue Status.");

        final String sourceIdString = JSONUtils.getStringOrEmpty(json, "sourceId");
        Preconditions.checkState(!sourceIdString.isEmpty(), "Error while parsing Public Venue Source Id");

        // A HashSet drops beacons that compare equal under PublicBeacon.equals, so two identical
        // entries yield one, and the JSON order is not kept in getBeacons().
        final Set<PublicBeacon> publicBeaconSet = new HashSet<>();
        try {
            // A missing beacons key gives an empty array and zero beacons, not an error.
            final JSONArray beaconArray = JSONUtils.hasJSONKey(json, "beacons") ? json.getJSONArray("beacons") : new JSONArray();
            final int beaconCount = beaconArray.length();
            for (int i = 0; i < beaconCount; ++i) {
                final PublicBeacon publicBeacon = PublicBeacon.from(beaconArray.getJSONObject(i));
                publicBeaconSet.add(publicBeacon);
            }
        } catch (JSONException e) {
            // Malformed beacons array: the beacons parsed so far are kept.
        }

        // coverType defaults to null here, while the other strings default to empty.
        return new Builder()
                .setId(UUID.fromString(idString))
                .setStatus(IPublicProperty.Status.valueOf(statusString))
                .setSourceId(UUID.fromString(sourceIdString))
                .setVerifierName(JSONUtils.getString(json, "verifierName", ""))
                .setDescription(JSONUtils.getString(json, "description", ""))
                .setBeaconsCount(JSONUtils.getInt(json, "beaconsCount", 0))
                .addPublicBeacons(publicBeaconSet)
                .setName(JSONUtils.getString(json, "name", ""))
                .setImageUrl(JSONUtils.getString(json, "image", ""))
                .setCoverType(JSONUtils.getString(json, "coverType", null))
                .build();
    }

    /**
     * Rebuilds from the single Bundle written by writeToParcel using the same key names; a
     * mismatched key would make the Bundle return null or 0 rather than fail.
     */
    public static final Parcelable.Creator<PublicVenue> CREATOR = new Parcelable.Creator<PublicVenue>() {

        @Override
        public PublicVenue createFromParcel(Parcel source) {
            // The creator's class loader is passed so the Bundle can unmarshal the nested Venue
            // and PublicBeacon parcelables.
            final Bundle bundle = source.readBundle(getClass().getClassLoader());
            // The source Venue is used only to copy its fields; its parcel drops image data, so
            // that comes back as null.
            final Venue venue = (Venue) bundle.getParcelable("venue");

            // Only venue fields are copied across, so the rebuilt source gets no beacons, isPublic
            // false and databaseId 0, since those setters are not called.
            return new Builder()
                    .setDatabaseId(bundle.getInt("databaseId"))
                    .setId((UUID) bundle.getSerializable("id"))
                    .setStatus((IPublicProperty.Status) bundle.getSerializable("status"))
                    .setSourceId((UUID) bundle.getSerializable("sourceId"))
                    .addPublicBeacons(bundle.<PublicBeacon>getParcelableArrayList("beacons"))
                    .setVerifierName(bundle.getString("verifier"))
                    .setBeaconsCount(venue.getBeaconsCount())
                    .setName(venue.getName())
                    .setDescription(venue.getDescription())
                    .setImageUrl(venue.getImageUrl())
                    .setCoverType(venue.getCoverType())
                    .setPriv(venue.isPriv())
                    .setManagerId(venue.getManagerId())
                    .build();
        }

        @Override
        public PublicVenue[] newArray(int size) {
            return new PublicVenue[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All state goes into one Bundle keyed by name, so the order of puts does not matter,
        // unlike Venue's own parcel layout.
        final Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.putInt("databaseId", databaseId);
        bundle.putSerializable("id", id);
        bundle.putSerializable("status", status);
        bundle.putSerializable("sourceId", sourceId);
        // putParcelableArrayList needs an ArrayList, so the unmodifiable beacon list is copied
        // into one.
        bundle.putParcelableArrayList("beacons", new ArrayList<>(beacons));
        bundle.putString("verifier", verifierName);
        // CREATOR reads this back only to copy its name, description, image URL, cover type,
        // privacy, manager id and beacon count.
        bundle.putParcelable("venue", source);
        dest.writeBundle(bundle);
    }

    /**
     * Collects listing fields locally and venue fields in an inner Venue.Builder; setters may be
     * called in any order, and each build() makes a new Venue from the current values.
     */
    public static class Builder {
        /**
         * -1 is what a listing keeps when no database id is set, as after JSON parsing.
         */
        private int databaseId = -1;
        private UUID id;
        private IPublicProperty.Status status;
        private String verifier;
        private List<PublicBeacon> publicBeaconsList = new ArrayList<>();
        private final Venue.Builder venueBuilder = new Venue.Builder();

        public Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        public Builder setDatabaseId(int databaseId) {
            this.databaseId = databaseId;
            return this;
        }

        public Builder setVerifierName(String name) {
            this.verifier = name;
            return this;
        }

        /**
         * The source id is not kept here: it becomes the inner Venue's id, which the PublicVenue
         * constructor reads back as sourceId.
         */
        public Builder setSourceId(UUID sourceId) {
            this.venueBuilder.setId(sourceId);
            return this;
        }

        public Builder setStatus(IPublicProperty.Status status) {
            this.status = status;
            return this;
        }

        public Builder setName(String name) {
            this.venueBuilder.setName(name);
            return this;
        }

        public Builder setDescription(String description) {
            this.venueBuilder.setDescription(description);
            return this;
        }

        public Builder setPriv(boolean priv) {
            this.venueBuilder.setPriv(priv);
            return this;
        }

        public Builder setCoverType(String coverType) {
            venueBuilder.setCoverType(coverType);
            return this;
        }

        public Builder setBeaconsCount(int beaconsCount) {
            venueBuilder.setBeaconsCount(beaconsCount);
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.venueBuilder.setImageUrl(imageUrl);
            return this;
        }

        public Builder setImageData(FileData imageData) {
            this.venueBuilder.setImageData(imageData);
            return this;
        }

        public Builder setManagerId(UUID managerId) {
            this.venueBuilder.setManagerId(managerId);
            return this;
        }

        /**
         * Appends, so repeated calls accumulate and a beacon added twice appears twice, unlike the
         * de-duplicated set that from(JSONObject) passes; a null collection makes addAll throw
         * NullPointerException.
         */
        public Builder addPublicBeacons(Collection<PublicBeacon> publicBeacons) {
            this.publicBeaconsList.addAll(publicBeacons);
            return this;
        }

        public Builder addPublicBeacon(PublicBeacon beacon) {
            this.publicBeaconsList.add(beacon);
            return this;
        }

        /**
         * The source Venue is built first because the constructor needs its id for sourceId.
         */
        public PublicVenue build() {
            return new PublicVenue(this, venueBuilder.build());
        }
    }
}
