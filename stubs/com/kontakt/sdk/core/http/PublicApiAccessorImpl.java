// Stand-in for the beacon SDK's PublicApiAccessorImpl: only the owner type of its PublicApiAccessorImpl$N converters.
package com.kontakt.sdk.core.http;

class PublicApiAccessorImpl {
}
