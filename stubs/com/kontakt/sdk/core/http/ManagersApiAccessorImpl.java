// Stand-in for the beacon SDK's ManagersApiAccessorImpl: only the owner type of its ManagersApiAccessorImpl$N converters.
package com.kontakt.sdk.core.http;

class ManagersApiAccessorImpl {
}
