package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.changelog.Changelog;
import com.kontakt.sdk.core.interfaces.changelog.MapChangelog;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.interfaces.model.IBeacon;
import com.kontakt.sdk.core.interfaces.model.IVenue;

import java.util.Set;
import java.util.UUID;

/**
 * Specifies API segment that allows accessing changelog API set. It's API that helps you to listen
 * for new changes on your API resources. Whenever there is new entry in any changelog, your applications should do full
 * update of beacon/action/venue set. This will help you make sure your application always have the most up to date
 * information concerning those resources.
 */
public interface ChangelogsApiAccessor<B extends IBeacon, V extends IVenue, VC extends Changelog<V>, BC extends Changelog<B>, AC extends Changelog<IAction<B>>, BMC extends MapChangelog<UUID, B>, AMC extends MapChangelog<UUID,IAction<B>>> {

  /**
   * Returns changelog for venue resources.
   *
   * @param begin unix timestamp that denotes date from which to show changelog
   *
   * @return changelog for venue resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<VC> getVenueChangelog( long begin ) throws ClientException;

  /**
   * Returns changelog for venue resources.
   *
   * @param begin unix timestamp that denotes date from which to show changelog
   * @param eTag previously acquired eTag
   *
   * @return changelog for venue resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<VC> getVenueChangelog( long begin, ETag eTag ) throws ClientException;

  /**
   * Returns changelog for beacon resources.
   *
   * @param begin unix timestamp that denotes date from which to show changelog
   *
   * @return changelog for beacon resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<BC> getBeaconChangelog( long begin ) throws ClientException;

  /**
   * Returns changelog for beacon resources.
   *
   * @param begin unix timestamp that denotes date from which to show changelog
   * @param eTag previously acquired eTag
   *
   * @return changelog for beacon resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<BC> getBeaconChangelog( long begin, ETag eTag ) throws ClientException;

  /**
   * Returns changelog for action resources.
   *
   * @param begin unix timestamp that denotes date from which to show changelog
   *
   * @return changelog for action resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<AC> getActionChangelog( long begin ) throws ClientException;

  /**
   * Returns changelog for action resources.
   *
   * @param begin unix timestamp that denotes date from which to show changelog
   * @param eTag previously acquired eTag
   *
   * @return changelog for action resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<AC> getActionChangelog( long begin, ETag eTag ) throws ClientException;

  /**
   * Returns map changelog for beacon resources.
   *
   * @param begin      unix timestamp that denotes date from which to show changelog
   * @param venueUuids uuid of venues to consider in changelog
   *
   * @return map changelog for beacon resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<BMC> getBeaconMapChangelog( long begin, Set<UUID> venueUuids ) throws ClientException;

  /**
   * Returns map changelog for beacon resources.
   *
   * @param begin      unix timestamp that denotes date from which to show changelog
   * @param venueUuids uuid of venues to consider in changelog
   * @param eTag       previously acquired eTag
   *
   * @return map changelog for beacon resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<BMC> getBeaconMapChangelog( long begin, Set<UUID> venueUuids, ETag eTag ) throws ClientException;

  /**
   * Returns map changelog for action resources.
   *
   * @param begin       unix timestamp that denotes date from which to show changelog
   * @param actionUuids uuid of actions to consider in changelog
   *
   * @return map changelog for action resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<AMC> getActionMapChangelog( long begin, Set<UUID> actionUuids ) throws ClientException;

  /**
   * Returns map changelog for action resources.
   *
   * @param begin       unix timestamp that denotes date from which to show changelog
   * @param actionUuids uuid of actions to consider in changelog
   * @param eTag        previously acquired eTag
   *
   * @return map changelog for action resources
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<AMC> getActionMapChangelog( long begin, Set<UUID> actionUuids, ETag eTag ) throws ClientException;
}
