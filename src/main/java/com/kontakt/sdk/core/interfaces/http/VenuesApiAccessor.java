package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IVenue;

import java.io.File;
import java.util.Set;
import java.util.UUID;

/**
 * Specifies API segment that allows accessing venue API set.
 */
public interface VenuesApiAccessor<V extends IVenue> {

  /**
   * Returns all venues associated with account.
   *
   * @return all venues associated with account
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<V>> getVenues() throws ClientException;

  /**
   * Returns all venues associated with account.
   *
   * @param eTag previously acquired eTag
   *
   * @return all venues associated with account or {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<V>> getVenues( ETag eTag ) throws ClientException;

  /**
   * Returns all venues that have an image associated with them
   *
   * @return all venues with images
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<V>> getVenuesWithImages() throws ClientException;

  /**
   * Returns venue with desired <code>identifier</code>.
   *
   * @param uuid identifier of venue
   *
   * @return venue with desired <code>identifier</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<V> getVenue( UUID uuid ) throws ClientException;

  /**
   * Returns venue with desired <code>identifier</code>.
   *
   * @param uuid identifier of venue
   * @param eTag previously acquired eTag
   *
   * @return venue with desired <code>identifier</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<V> getVenue( UUID uuid, ETag eTag ) throws ClientException;

  /**
   * Returns venue image
   *
   * @param uuid identifier of venue
   *
   * @return venue image
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<FileData> getVenueImage( UUID uuid ) throws ClientException;

  /**
   * Creates new venue.
   *
   * @param venue venue to be created
   *
   * @return created venue
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<V> createVenue( V venue ) throws ClientException;

  /**
   * Updates venue with potential image update
   *
   * @param venue venue to be updated
   * @param image image to be updated
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int updateVenue( V venue, File image ) throws ClientException;

  /**
   * Deletes venue.
   *
   * @param uuid uuid of venue
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int deleteVenue( UUID uuid ) throws ClientException;
}
