package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.interfaces.model.IBeacon;
import com.kontakt.sdk.core.interfaces.model.IBrowserAction;
import com.kontakt.sdk.core.interfaces.model.IContentAction;

import java.io.File;
import java.util.UUID;

/**
 * Specifies API segment that allows accessing action API set. Actions are models for content that can be sent through
 * beacon signal and displayed on specific user device.
 */
public interface ActionsApiAccessor<CA extends IContentAction, B extends IBeacon, BA extends IBrowserAction> {

  /**
   * Returns action with specific <code>actionId</code>.
   *
   * @param actionId uuid of action
   *
   * @return action
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<IAction<B>> getAction( UUID actionId ) throws ClientException;

  /**
   * Returns action with specific <code>actionId</code>.
   *
   * @param actionId uuid of action
   * @param eTag     previously acquired eTag
   *
   * @return action and {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED} if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<IAction<B>> getAction( UUID actionId, ETag eTag ) throws ClientException;

  /**
   * Returns file content of action.
   *
   * @param actionId uuid of action
   *
   * @return file content
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<FileData> getActionContent( UUID actionId ) throws ClientException;

  /**
   * Creates new content action.
   *
   * @param action  action to be created
   * @param content content to be created
   *
   * @return created content action
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<CA> createAction( CA action, String content ) throws ClientException;

  /**
   * Creates new browser action.
   *
   * @param action action to be created
   * @param url    url of the browser action
   *
   * @return created browser action
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<BA> createAction( BA action, String url ) throws ClientException;

  /**
   * Updates action and its content.
   *
   * @param actionId uuid of action to be updated
   * @param content  content file to be uploaded
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but
   * different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int updateAction( UUID actionId, File content ) throws ClientException;

  /**
   * Deletes action with specific ID from your account.
   *
   * @param actionId ID of action to be deleted
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but
   * different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int deleteAction( UUID actionId ) throws ClientException;
}
