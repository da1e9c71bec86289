package com.jalvovex.florasaini.network;

import android.content.Context;

import com.pubnub.api.PNConfiguration;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.network.BranchRemoteInterface;

import okhttp3.HttpUrl;

/**
 * The one setting that points the API clients at another backend: when the system property
 * "florasaini.backend" holds a URL such as http://127.0.0.1:8080, a client's base URL keeps its
 * path but takes that URL's scheme, host and port, a PubNub configuration takes it as its origin
 * and Branch sends its requests there. Without the property nothing is changed.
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

    /**
     * Makes Branch send its requests to the backend instead (Branch 5.0's own setAPIUrl takes only
     * https URLs, so the requests are rerouted on their way out).
     */
    public static Branch branch(Branch branch, Context context) {
        String backend = System.getProperty(PROPERTY);
        if (backend != null && !backend.isEmpty()) {
            final BranchRemoteInterface network = BranchRemoteInterface.getDefaultBranchRemoteInterface(context);
            branch.setBranchRemoteInterface(new BranchRemoteInterface() {
                @Override
                public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
                    return network.doRestfulGet(of(url));
                }

                @Override
                public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
                    return network.doRestfulPost(of(url), payload);
                }
            });
        }
        return branch;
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
