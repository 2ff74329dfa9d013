// Stand-in for the beacon SDK's AbstractPublicProperty: a published model with its id, the id of its source and its status.
package com.kontakt.sdk.android.model;

import com.kontakt.sdk.core.interfaces.model.IPublicProperty;

import java.util.UUID;

public abstract class AbstractPublicProperty extends AbstractModel implements IPublicProperty {

	protected final UUID id;
	protected final UUID sourceId;
	protected final IPublicProperty.Status status;

	protected AbstractPublicProperty(int databaseId, UUID id, UUID sourceId, IPublicProperty.Status status) {
		super(databaseId);
		this.id = id;
		this.sourceId = sourceId;
		this.status = status;
	}
}
