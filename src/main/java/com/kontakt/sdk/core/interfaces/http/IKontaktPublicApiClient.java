package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.interfaces.model.IBeacon;
import com.kontakt.sdk.core.interfaces.model.IVenue;

/**
 * Specifies API that should be implemented by public API clients.
 */
public interface IKontaktPublicApiClient<PV extends IVenue, PB extends IBeacon, A extends IAction<PB>>
    extends PublicApiAccessor<PV, PB, A> {

  /**
   * Closes http client.
   */
  void close();
}
