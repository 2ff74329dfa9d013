package com.kontakt.sdk.core.http;

import com.kontakt.sdk.core.util.Preconditions;

/**
 * Contains http related validators
 */
final class HttpValidator {

    private HttpValidator() {
        // Preventing from class creation.
    }

    /**
     * Both the ETag and its value must be non-null. Either being null makes the check throw.
     */
    public static void validateETag(final ETag eTag) {
        Preconditions.checkNotNull(eTag, "ETag is null.");
        Preconditions.checkNotNull(eTag.getValue(), "ETag's value is null.");
    }

}
