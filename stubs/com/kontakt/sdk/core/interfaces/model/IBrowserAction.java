// Stand-in for the beacon SDK's IBrowserAction: an action that opens a web address (type only).
package com.kontakt.sdk.core.interfaces.model;

public interface IBrowserAction<B> extends IAction<B> {
}
