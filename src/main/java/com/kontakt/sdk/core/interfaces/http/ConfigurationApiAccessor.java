package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IConfig;
import com.kontakt.sdk.core.interfaces.model.IProfile;

import java.util.Set;

/**
 * Specifies API segment that allows accessing configuration API set.
 */
public interface ConfigurationApiAccessor<CF extends IConfig, P extends IProfile> {

  /**
   * Returns device configuration with specific <code>uniqueId</code>.
   *
   * @param uniqueId device unique ID
   *
   * @return device configuration with specific <code>uniqueId</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<CF> getConfigForBeacon( String uniqueId ) throws ClientException;

  /**
   * Returns device configuration with specific <code>uniqueId</code>.
   *
   * @param uniqueId device unique ID
   * @param eTag     previously acquired eTag
   *
   * @return device configuration and {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<CF> getConfigForBeacon( String uniqueId, ETag eTag ) throws ClientException;

  /**
   * Returns list of device configuration.
   *
   * @return list of device configuration
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<CF>> getConfig() throws ClientException;

  /**
   * Returns list of device configuration.
   *
   * @param eTag previously acquired eTag
   *
   * @return list of device configuration and {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<CF>> getConfig( ETag eTag ) throws ClientException;

  /**
   * Creates new device configuration.
   *
   * @param config config to be created
   *
   * @return created device configuration
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<CF> createConfig( CF config ) throws ClientException;

  /**
   * Returns optimal configuration profile for selected <code>name</code>.
   *
   * @param name name of configuration
   *
   * @return optimal configuration profile
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<P> getProfile( String name ) throws ClientException;

  /**
   * Returns optimal configuration profile for selected <code>name</code>.
   *
   * @param name name of configuration
   * @param eTag previously acquired eTag
   *
   * @return optimal configuration profile and {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<P> getProfile( String name, ETag eTag ) throws ClientException;

  /**
   * Returns list of optimal configuration profiles.
   *
   * @return list of optimal configuration profiles
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<P>> getProfiles() throws ClientException;

  /**
   * Returns list of optimal configuration profiles.
   *
   * @param eTag previously acquired eTag
   *
   * @return list of optimal configuration profiles and {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<P>> getProfiles( ETag eTag ) throws ClientException;

}
