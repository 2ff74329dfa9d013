// Stand-in for the beacon SDK's ManagerPublicApiAccessorImpl: only the owner type of its ManagerPublicApiAccessorImpl$N converters.
package com.kontakt.sdk.core.http;

class ManagerPublicApiAccessorImpl {
}
