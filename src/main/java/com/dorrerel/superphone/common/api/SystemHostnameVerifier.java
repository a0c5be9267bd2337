package com.dorrerel.superphone.common.api;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name with the platform's default verifier.
 */
final class SystemHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The default verifier is looked up on each call, so later changes to it apply here.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
