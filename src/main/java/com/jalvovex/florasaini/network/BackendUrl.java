package com.jalvovex.florasaini.network;

import android.content.Context;

import com.pubnub.api.PNConfiguration;

import org.json.JSONObject;

import java.io.IOException;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one setting that points the API clients at another backend: when the system property
 * "florasaini.backend" holds a URL such as http://127.0.0.1:8080, a client's base URL keeps its
 * path but takes that URL's scheme, host and port, a PubNub configuration takes it as its origin
 * and Branch sends its requests there. Without the property nothing is changed.
 */
public final class BackendUrl {

    public static final String PROPERTY = "florasaini.backend";

    private static final OkHttpClient BRANCH_HTTP = new OkHttpClient();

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
     * Makes Branch send its requests to the backend instead, in plain HTTP (Branch 5.0's own
     * setAPIUrl and its default network take only https URLs). The setting is read at each request.
     */
    public static Branch branch(Branch branch, Context context) {
        final BranchRemoteInterface network = BranchRemoteInterface.getDefaultBranchRemoteInterface(context);
        branch.setBranchRemoteInterface(new BranchRemoteInterface() {
            @Override
            public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
                return url.equals(of(url)) ? network.doRestfulGet(url) : send(new Request.Builder().url(of(url)));
            }

            @Override
            public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
                return url.equals(of(url)) ? network.doRestfulPost(url, payload) : send(new Request.Builder().url(of(url))
                        .post(RequestBody.create(payload.toString(), MediaType.get("application/json"))));
            }

            private BranchResponse send(Request.Builder request) throws BranchRemoteException {
                try (Response response = BRANCH_HTTP.newCall(request.build()).execute()) {
                    return new BranchResponse(response.body().string(), response.code());
                } catch (IOException e) {
                    throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
                }
            }
        });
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
