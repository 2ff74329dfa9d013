// Stand-in for the beacon SDK's IAction: an action bound to beacons of type B, of one of two kinds.
package com.kontakt.sdk.core.interfaces.model;

public interface IAction<B> {

	enum ActionType {
		CONTENT, BROWSER
	}
}
