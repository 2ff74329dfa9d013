package com.kontakt.sdk.core.interfaces.http;

import com.kontakt.sdk.core.exception.ClientException;
import com.kontakt.sdk.core.http.ETag;
import com.kontakt.sdk.core.http.FileData;
import com.kontakt.sdk.core.http.HttpResult;
import com.kontakt.sdk.core.interfaces.model.IFirmware;

import java.util.Map;
import java.util.Set;

/**
 * Specifies API segment that allows performing actions on firmware resource.
 */
public interface FirmwareApiAccessor<F extends IFirmware> {

  /**
   * Returns beacons firmware for desired <code>hardwareVersionName</code>.
   *
   * @param hardwareVersionName name of beacon hardware version
   *
   * @return beacon firmware
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<F> getFirmware( String hardwareVersionName ) throws ClientException;

  /**
   * Returns beacons firmware for desired <code>hardwareVersionName</code>.
   *
   * @param hardwareVersionName name of beacon hardware version
   * @param eTag                previously acquired eTag
   *
   * @return beacon firmware
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<F> getFirmware( String hardwareVersionName, ETag eTag ) throws ClientException;

  /**
   * Returns firmware files for desired <code>hardwareVersionName</code>.
   *
   * @param hardwareVersionName name of beacon hardware version
   *
   * @return firmware file
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<FileData> fetchFirmwareFileData( String hardwareVersionName ) throws ClientException;

  /**
   * Returns firmware files for desired <code>hardwareVersionName</code>.
   *
   * @param hardwareVersionName name of beacon hardware version
   * @param eTag                previously acquired eTag
   *
   * @return firmware file
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<FileData> fetchFirmwareFileData( String hardwareVersionName, ETag eTag ) throws ClientException;

  /**
   * Returns latest firmware for desired <code>uniqueIds</code>.
   *
   * @param uniqueIds data about your devices
   *
   * @return latest firmware for desired <code>uniqueIds</code>
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Map<String, F>> getLatestFirmwareForBeacons( Set<String> uniqueIds ) throws ClientException;

  /**
   * Returns latest firmware for desired <code>uniqueIds</code>.
   *
   * @param uniqueIds data about your devices
   * @param eTag      previously acquired eTag
   *
   * @return latest firmware for desired <code>uniqueIds</code> and {@link com.kontakt.sdk.core.http.HttpStatus#SC_NOT_MODIFIED}
   * if etag is matched
   *
   * @throws com.kontakt.sdk.core.exception.ClientException
   */
  HttpResult<Map<String, F>> getLatestFirmwareForBeacons( Set<String> uniqueIds, ETag eTag ) throws ClientException;
}
