package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.interfaces.model.IBeacon;
import com.kontakt.sdk.core.interfaces.model.IVenue;

import java.util.UUID;

/**
 * Specifies API segment that allows accessing public API set. It's headless API that helps you find
 * beacon/venue/action related data based on proximity, major and minor numbers.
 */
public interface PublicApiAccessor<PV extends IVenue, PB extends IBeacon, A extends IAction<PB>> {

  /**
   * Returns beacon with desired <code>major</code> and <code>minor</code>.
   *
   * @param proximityUUID UUID of beacon
   * @param major         major number of beacon
   * @param minor         minor number of beacon
   *
   * @return beacon with desired <code>major</code> and <code>minor</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<PB> getBeacon( UUID proximityUUID, int major, int minor ) throws ClientException;

  /**
   * Returns beacon with desired <code>major</code> and <code>minor</code>.
   *
   * @param proximityUUID UUID of beacon
   * @param major         major number of beacon
   * @param minor         minor number of beacon
   * @param eTag          etag for request
   *
   * @return beacon with desired <code>major</code> and <code>minor</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<PB> getBeacon( UUID proximityUUID, int major, int minor, ETag eTag ) throws ClientException;

  /**
   * Returns action with desired <code>uuid</code>.
   *
   * @param uuid UUID of action
   *
   * @return action with desired <code>uuid</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<A> getAction( UUID uuid ) throws ClientException;

  /**
   * Returns action with desired <code>uuid</code>.
   *
   * @param uuid UUID of action
   * @param eTag previously acquired eTag
   *
   * @return action with desired <code>uuid</code> or {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag match
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<A> getAction( UUID uuid, ETag eTag ) throws ClientException;

}
