/*
 * Hostname verifier that accepts every host name without examining the session. It keeps a
 * reference to the HttpClient2 it was created for.
 */
package com.ralderel.common.rights;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class TrustAllHostnameVerifier implements HostnameVerifier {
    final HttpClient2 client;

    TrustAllHostnameVerifier(HttpClient2 client) {
        this.client = client;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
