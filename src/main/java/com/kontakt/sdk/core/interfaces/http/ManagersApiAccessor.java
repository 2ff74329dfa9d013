package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IManager;

import java.util.Set;
import java.util.UUID;

/**
 * Specifies API segment that allows accessing manager API set.
 */
public interface ManagersApiAccessor<M extends IManager> {

  /**
   * Returns all managers associated with account.
   *
   * @return all managers associated with account
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<M>> getManagers() throws ClientException;

  /**
   * Returns all managers associated with account.
   *
   * @param eTag previously acquired eTag
   *
   * @return all managers associated with account or {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<M>> getManagers( ETag eTag ) throws ClientException;

  /**
   * Returns all managers of supervisor.
   *
   * @param managerId uuid of manager
   *
   * @return all managers of supervisor
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<M>> getSubordinatesForManager( UUID managerId ) throws ClientException;

  /**
   * Creates new manager.
   *
   * @param manager manager to be created
   *
   * @return created manager
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<M> createManager( M manager ) throws ClientException;

  /**
   * Updates existing manager.
   *
   * @param manager manager to be updated
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int updateManager( M manager ) throws ClientException;

  /**
   * Deletes manager.
   *
   * @param managerId uuid of manager
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int deleteManager( UUID managerId ) throws ClientException;

  /**
   * Assigns existing managers to supervisor.
   *
   * @param supervisorId uuid of supervisor
   * @param subordinates uuids of subordinates to be assigned to <code>supervisorId</code>
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int assignManagersToSupervisor( UUID supervisorId, Set<UUID> subordinates ) throws ClientException;
}
