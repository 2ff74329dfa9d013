package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.interfaces.model.IPublicBeacon;
import com.kontakt.sdk.core.interfaces.model.IPublicProperty;
import com.kontakt.sdk.core.interfaces.model.IPublicVenue;

import java.util.Set;
import java.util.UUID;

/**
 * Specifies API segment that allows accessing manager's public API set. It allows you to list all your public venues
 * and beacons. It also enables you to manage the status of publicly available venues as well as saving comments for
 * beacons and venues.
 */
public interface ManagerPublicApiAccessor<MPB extends IPublicBeacon, MPV extends IPublicVenue> {

  /**
   * Returns a list of public venues.
   *
   * @return a list of public venues
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<MPV>> getPublicVenues() throws ClientException;

  /**
   * Returns a list of public venues.
   *
   * @param eTag previously acquired etag
   *
   * @return a list of public venues or {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<MPV>> getPublicVenues( ETag eTag ) throws ClientException;

  /**
   * Returns a public venue
   *
   * @param venueId Id of the venue
   *
   * @return public venue
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<MPV> getPublicVenue( UUID venueId ) throws ClientException;

  /**
   * Returns a public venue
   *
   * @param venueId Id of the venue
   * @param eTag    previously acquired etag
   *
   * @return public venue or {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<MPV> getPublicVenue( UUID venueId, ETag eTag ) throws ClientException;

  /**
   * Returns list of public venues with provided status.
   *
   * @param status publication status
   *
   * @return list of public venues with provided status
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<MPV>> getPublicVenuesWithStatus( IPublicProperty.Status status ) throws ClientException;

  /**
   * Returns list of public venues with provided status.
   *
   * @param status publication status
   * @param eTag   previously acquired etag
   * @return list of public venues with provided status or
   *         {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<MPV>> getPublicVenuesWithStatus( IPublicProperty.Status status, ETag eTag ) throws ClientException;

  /**
   * Deletes public profile of a venue.
   * <p/>
   * After deleting public profile of a venue, venue should be published again to be seen by end users.
   *
   * @param venueId Id of venue
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int deletePublicVenue( UUID venueId ) throws ClientException;


  /**
   * Returns public beacon of a venue.
   *
   * @param venueId Id of venue
   *
   * @return public beacon of a venue
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<MPB> getPublicBeacon( UUID venueId ) throws ClientException;

  /**
   * Returns specific public action.
   *
   * @param actionId Id of action
   *
   * @return specific public action
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<IAction<MPB>> getPublicAction( UUID actionId ) throws ClientException;

  /**
   * Returns specific public action.
   *
   * @param actionId Id of action
   * @param eTag     previously acquired etag
   *
   * @return specific public action or {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<IAction<MPB>> getPublicAction( UUID actionId, ETag eTag ) throws ClientException;

  /**
   * Returns a set of uuid. Every element is a proximity of publicly available venue.
   *
   * @return a set of uuid. Every element is a proximity of publicly available venue
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<UUID>> getProximities() throws ClientException;

  /**
   * Returns a set of uuid. Every element is a proximity of publicly available venue.
   *
   * @param eTag previously acquired etag
   *
   * @return a set of uuid. Every element is a proximity of publicly available venue or
   *         {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<UUID>> getProximities( ETag eTag ) throws ClientException;

  /**
   * Updates publication status of public venue.
   *
   * @param venueId Id of venue
   * @param status  new publication status
   * @param note    note for venue status
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int updatePublicVenueStatus( UUID venueId, IPublicProperty.Status status, String note ) throws ClientException;

  /**
   * Sends venue to publication moderator team.
   *
   * @param venueId Id of venue
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int sendVenueToVerification(UUID venueId) throws ClientException;
}
