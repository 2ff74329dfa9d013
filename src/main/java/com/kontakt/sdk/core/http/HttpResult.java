package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.util.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents http request result, It is analogue of Optional in older version of JDK.
 * Result can not be present when server rejects the request (due to lack of permissions
 * or bad arguments) If result IS present it means that without an error server posted success
 * response.
 */
public final class HttpResult<T> {

    /**
     * HTTP status codes and it's representations.
     */
    private static final Map<Integer, String> API_STATUS_INFO_MAP;

    static {
        // Known status codes map to fixed descriptions. A code not listed here yields an empty
        // message in the constructor and "null" inside the text thrown by get().
        final Map<Integer, String> tempMap = new HashMap<>();
        tempMap.put(200, "Request has been valid and successful");
        tempMap.put(201, "Entity has been created successfully");
        tempMap.put(303, "Request has been valid, but needed to be redirected elsewhere");
        tempMap.put(400, "Request contains invalid values or is in invalid format");
        tempMap.put(401, "Unauthorized access. Most likely Api-Key hasn’t been sent or empty");
        tempMap.put(403, "The request was a valid request, but the server is refusing to respond to it");
        tempMap.put(404, "Resource not found");
        tempMap.put(405, "A request was made of a resource using a request method not supported by that resource; for example, using GET on a form which requires data to be presented via POST, or using PUT on a read-only resource.");
        tempMap.put(409, "Request could not be processed because of conflict");
        tempMap.put(415, "Version or Mediatype not found");
        tempMap.put(422, "Parameters validation error");
        tempMap.put(500, "Internal Server Error occured");
        tempMap.put(502, "The server was acting as a gateway or proxy and received an invalid response from the upstream server.");
        tempMap.put(504, "The server is currently unavailable (because it is overloaded or down for maintenance). Generally, this is a temporary state");
        tempMap.put(304, "The resource has not been modified since the version specified by the request header If-None-Match.");

        // The map is wrapped read-only after filling, so the shared static table cannot change
        // after class initialization.
        API_STATUS_INFO_MAP = Collections.unmodifiableMap(tempMap);
    }

    /**
     * Result value.
     */
    private final T result;
    /**
     * HTTP status code.
     */
    private final int httpStatus;
    /**
     * HTTP status message.
     */
    private final String message;
    /**
     * ETag if provided by the request
     */
    private final ETag eTag;


    /**
     * Creates {@link HttpResult} from a {@link HttpResult.Builder}
     * @param builder the builder holding value, status and ETag
     */
    private HttpResult(Builder<T> builder) {
        // A null value is allowed and means the result is absent. isPresent() depends only on this
        // field, not on the status code.
        result = builder.value;
        httpStatus = builder.httpStatus;

        // Unknown status codes fall back to an empty string, so getMessage() never returns null.
        // For example, 418 gives "".
        final String m = API_STATUS_INFO_MAP.get(httpStatus);
        message = m == null ? "" : m;

        // ETag.of receives the raw header value, which may be null. isETagPresent() reports
        // whether it returned an object.
        eTag = ETag.of(builder.etagValue);
    }

    /**
     * Returns result value.
     *
     * @throws IllegalStateException If result is null
     * @return result of HTTP request.
     */
    public T get() {
        // The status and its description go into the failure text, so a rejected request shows why
        // no value exists. For example, "Invalid http status: 404 (Resource not found)".
        Preconditions.checkState(isPresent(), String.format("Invalid http status: %d (%s). Result is null.", httpStatus, API_STATUS_INFO_MAP.get(httpStatus)));
        return result;
    }

    /**
     * Returns request http status code.
     *
     * @return request http status code
     */
    public int getStatusCode() {
        return httpStatus;
    }

    /**
     * Checks if result value exists.
     *
     * @return true if {@link #get()} doesn't throws an exception and false otherwise
     */
    public boolean isPresent() {
        return result != null;
    }

    /**
     * Returns http status name. For example for bad response we return `Request contains invalid values or is in invalid format`.
     *
     * @return Http status info.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Checks if ETag is present
     * @return true if ETag is present false if not
     */
    public boolean isETagPresent() {
        return eTag != null;
    }

    /**
     * Returns ETag value of the request
     * @return ETag provided by the server
     */
    public ETag getETag() {
        // A missing ETag fails here instead of returning null, so check isETagPresent() first.
        Preconditions.checkNotNull(eTag, "ETag is not present");
        return eTag;
    }

    /**
     * Creates a new HttpResult based on provided http status code.
     *
     * @param httpStatus
     *     The http status code of the http response.
     * @return A newly create HttpResult for provided http status code.
     */
    public static <T> HttpResult<T> of(int httpStatus) {
        // The result has no value and no ETag, so isPresent() is false whatever status is passed,
        // even 200.
        return new Builder<T>().setHttpStatus(httpStatus).build();
    }

    /**
     * Setters return the raw Builder type, so chained calls lose T until build() is reached.
     */
    public static final class Builder<T> {
        private T value;
        /**
         * If this is never set it stays 0, which has no entry in the map and therefore gives an
         * empty message.
         */
        private int httpStatus;
        private String etagValue;

        public Builder setValue(T value) {
            this.value = value;
            return this;
        }

        public Builder setHttpStatus(int httpStatus) {
            this.httpStatus = httpStatus;
            return this;
        }

        public Builder setETagValue(final String etagValue) {
            this.etagValue = etagValue;
            return this;
        }

        public HttpResult<T> build() {
            return new HttpResult<T>(this);
        }
    }


}
