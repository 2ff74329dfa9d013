package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.Proximity;
import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IAction;
import com.kontakt.sdk.core.interfaces.model.IBeacon;
import com.kontakt.sdk.core.interfaces.model.IConfig;

import java.util.Set;
import java.util.UUID;

/**
 * Specifies API segment that allows performing actions on beacon resource.
 */
public interface BeaconsApiAccessor<BCS extends IBeacon.Credentials, B extends IBeacon, CF extends IConfig> {

  /**
   * Returns beacon with desired <code>uniqueId</code>.
   *
   * @param uniqueId device unique ID
   *
   * @return beacon with desired <code>uniqueId</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<B> getBeacon( String uniqueId ) throws ClientException;

  /**
   * Returns beacon with desired <code>uniqueId</code>.
   *
   * @param uniqueId device unique ID
   * @param eTag     previously acquired eTag
   *
   * @return beacon with desired <code>uniqueId</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<B> getBeacon( String uniqueId, ETag eTag ) throws ClientException;

  /**
   * Returns beacon with desired <code>major</code> and <code>minor</code>.
   *
   * @param proximityUuid UUID of beacon
   * @param major         major number of beacon
   * @param minor         minor number of beacon
   *
   * @return beacon
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<B> getBeaconByProximity( UUID proximityUuid, int major, int minor ) throws ClientException;

  /**
   * Returns beacon with desired <code>major</code> and <code>minor</code>.
   *
   * @param proximityUuid UUID of beacon
   * @param major         major number of beacon
   * @param minor         minor number of beacon
   * @param eTag          previously acquired eTag
   *
   * @return beacon
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<B> getBeaconByProximity( UUID proximityUuid, int major, int minor, ETag eTag ) throws ClientException;

  /**
   * Returns beacon action with desired <code>major</code> and <code>minor</code>.
   *
   * @param proximityUuid UUID of beacon
   * @param major         major number of beacon
   * @param minor         minor number of beacon
   *
   * @return beacon actions
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<IAction<B>>> getActionsForBeacon( UUID proximityUuid, int major, int minor ) throws ClientException;

  /**
   * Returns beacon action with desired <code>major</code> and <code>minor</code>.
   *
   * @param proximityUuid UUID of beacon
   * @param major         major number of beacon
   * @param minor         minor number of beacon
   * @param proximity     required proximity of beacon to receive actions
   *
   * @return beacon actions
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<IAction<B>>> getActionsForBeaconWithProximity( UUID proximityUuid, int major, int minor,
      Proximity proximity ) throws ClientException;

  /**
   * Returns credentials of beacon for desired <code>uniqueId</code>.
   *
   * @param uniqueId device unique ID
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<BCS> getBeaconCredentials( String uniqueId ) throws ClientException;

  /**
   * Returns set of beacon for desired <code>managerId</code>.
   *
   * @param managerIds uuid of manager
   *
   * @return set of beacons for desired <code>managerId</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<B>> getBeaconsForManagers( Set<UUID> managerIds ) throws ClientException;

  /**
   * Returns set of beacon for desired <code>managerId</code>.
   *
   * @param managerIds uuid of manager
   * @param eTag       previously acquired eTag
   *
   * @return set of beacons for desired <code>managerId</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Set<B>> getBeaconsForManagers( Set<UUID> managerIds, ETag eTag ) throws ClientException;

  /**
   * Updates beacon.
   *
   * @param beacon beacon to be updated
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but
   * different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int updateBeacon( B beacon ) throws ClientException;

  /**
   * Applies configuration on desired beacon.
   *
   * @param config config to be applied
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but
   * different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int applyConfig( CF config ) throws ClientException;

  /**
   * Updates password for beacon.
   *
   * @param uniqueId    device unique ID
   * @param newPassword new configuration password
   *
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower than 300, but
   * different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int updateBeaconPassword( String uniqueId, String newPassword ) throws ClientException;

  /**
   * Assigns beacons to Venue. It will become the manager's property.
   *
   * @param venueId   uuid of venue to which we are assigning a beacon
   * @param beacons   beacons to be assigned to venue
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower
   *         than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int assignBeaconsToVenue( UUID venueId, Set<UUID> beacons ) throws ClientException;

  /**
   * Unassigns beacon from its venue. It will remain the manager's property, but won't be
   * assigned to any venue. It will have to be assigned to
   * another venue to be seen by end users.
   *
   * @param beaconId  uuid of beacon
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower
   *         than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int unassignBeaconFromVenue( UUID beaconId ) throws ClientException;

  /**
   * Assigns beacons to manager. It will become the manager's property and not the property
   * of its venue (if it was assigned to any).
   *
   * @param managerId   uuid of manager to which we are assigning a beacon
   * @param beacons   beacons to be assigned to manager
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower
   *         than 300, but different than 200
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  int assignBeaconsToManager( UUID managerId, Set<UUID> beacons ) throws ClientException;

  /**
   * Moves beacons to different manager. This change is possible only on beacons
   * that don't belong to any venue yet.
   * @param beaconIds
   *        unique ids of the beacons to move to different manager
   * @param destinationManagerId
   *        id of the manager to move the beacons to
   * @param sourceManagerId
   *        in case you are not the beacons' owner - id of your sub-manager that
   *        the beacons belong to
   * @return {@link com.kontakt.sdk.core.http.HttpStatus#SC_OK} if success, otherwise lower
   *         than 300, but different than 200
   * @throws ClientException
   */
  int moveBeaconsToManager(Set<String> beaconIds, UUID destinationManagerId, UUID sourceManagerId) throws ClientException;
}
