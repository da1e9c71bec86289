package com.jalvovex.florasaini.network;

import com.pubnub.api.PNConfiguration;

import okhttp3.HttpUrl;

/**
 * The one setting that points the API clients at another backend: when the system property
 * "florasaini.backend" holds a URL such as http://127.0.0.1:8080, a client's base URL keeps its
 * path but takes that URL's scheme, host and port, and a PubNub configuration takes it as its
 * origin. Without the property nothing is changed.
 */
public final class BackendUrl {

    public static final String PROPERTY = "florasaini.backend";

    private BackendUrl() {
    }

    public static String of(String url) {
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        HttpUrl local = HttpUrl.get(backend);
        return HttpUrl.get(url).newBuilder().scheme(local.scheme()).host(local.host()).port(local.port())
                .build().toString();
    }

    /** Makes a PubNub client built from this configuration talk to the backend instead. */
    public static PNConfiguration pubnub(PNConfiguration configuration) {
        String backend = System.getProperty(PROPERTY);
        if (backend != null && !backend.isEmpty()) {
            HttpUrl local = HttpUrl.get(backend);
            configuration.setOrigin(local.host() + ":" + local.port());
            configuration.setSecure(local.isHttps());
        }
        return configuration;
    }
}
