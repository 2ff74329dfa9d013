// Stand-in for the beacon SDK's IContentAction: an action that delivers content (type only).
package com.kontakt.sdk.core.interfaces.model;

public interface IContentAction<B> extends IAction<B> {
}
