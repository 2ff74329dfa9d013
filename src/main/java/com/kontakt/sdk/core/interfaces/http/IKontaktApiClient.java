package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.interfaces.changelog.Changelog;
import com.kontakt.sdk.core.interfaces.changelog.MapChangelog;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.interfaces.model.IBeacon;
import com.kontakt.sdk.core.interfaces.model.IBrowserAction;
import com.kontakt.sdk.core.interfaces.model.IConfig;
import com.kontakt.sdk.core.interfaces.model.IContentAction;
import com.kontakt.sdk.core.interfaces.model.IFirmware;
import com.kontakt.sdk.core.interfaces.model.IManager;
import com.kontakt.sdk.core.interfaces.model.IProfile;
import com.kontakt.sdk.core.interfaces.model.IPublicBeacon;
import com.kontakt.sdk.core.interfaces.model.IPublicVenue;
import com.kontakt.sdk.core.interfaces.model.IVenue;

import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * Specifies API that should be implemented by API clients.
 */
public interface IKontaktApiClient<B extends IBeacon, V extends IVenue, F extends IFirmware,
        M extends IManager, VC extends Changelog<V>, BC extends Changelog<B>, AC extends Changelog<IAction<B>>,
        BA extends IBrowserAction<B>, CA extends IContentAction<B>, CF extends IConfig, P extends IProfile,
        BMC extends MapChangelog<UUID, B>, AMC extends MapChangelog<UUID, IAction<B>>,
        BCS extends IBeacon.Credentials, MPV extends IPublicVenue, MPB extends IPublicBeacon>
        extends BeaconsApiAccessor<BCS, B, CF>,
        VenuesApiAccessor<V>,
        ManagersApiAccessor<M>,
        ChangelogsApiAccessor<B, V, VC, BC, AC, BMC, AMC>,
        ConfigurationApiAccessor<CF, P>,
        FirmwareApiAccessor<F>,
        ActionsApiAccessor<CA, B, BA>,
        ManagerPublicApiAccessor<MPB, MPV> {

  /**
   * Redeclares the inherited contract from BeaconsApiAccessor unchanged, so any signature change
   * must be made in both interfaces or this line stops compiling. The result is the HTTP status:
   * 200 on success, otherwise another code below 300, and failures surface as ClientException
   * rather than as a return value.
   */
  @Override
  int assignBeaconsToManager( UUID managerId, Set<UUID> beacons ) throws ClientException;

  /**
   * Same contract as the inherited method: the beacons become the manager's property through the
   * venue with the given id. The result is 200 on success, otherwise another code below 300.
   */
  @Override
  int assignBeaconsToVenue( UUID venueId, Set<UUID> beacons ) throws ClientException;

  /**
   * Same contract as the inherited method: the beacon stays the manager's property but belongs to
   * no venue until it is assigned again. The result is 200 on success, otherwise another code
   * below 300.
   */
  @Override
  int unassignBeaconFromVenue( UUID beaconId ) throws ClientException;

  /**
   * Creates new request to make API call.
   *
   * @param httpMethod string representation of HTTP method
   * @param requestUrl request URI fragment
   * @param params     url queryString parameters requestUrl should contain all parameters required to make valid API call
   * @return new request that should be used to make API call
   */
  HttpRequest createRequest(String httpMethod, String requestUrl, NameValuePair... params) throws ClientException;

  /**
   * Executes HTTP request and returns raw response or throws {@link ClientException} if request execution fails
   *
   * @param request request to be executed
   * @return raw response or exception if failure
   */
  HttpResponse execute( HttpRequest request ) throws ClientException;

  /**
   * Closes http client.
   */
  void close();
}
