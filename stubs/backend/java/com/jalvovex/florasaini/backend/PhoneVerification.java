// Stand-in for the app's backend: the phone-verification service the com.obromex SDK calls
// (InstallationApi create/verify, ProfileApi profile), answering under any path that ends in
// /create, /verify or /profile outside the app's /api/1.0/ prefix (Branch's identify call aside).
package com.jalvovex.florasaini.backend;

import com.google.gson.JsonObject;
import com.jalvovex.florasaini.backend.BackendServer.ApiError;
import com.jalvovex.florasaini.backend.BackendServer.Reply;
import com.jalvovex.florasaini.backend.BackendServer.Req;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class PhoneVerification {

    private final Map<String, String[]> pending = new HashMap<>();      // verificationToken -> {phone, code}
    private final Map<String, JsonObject> profiles = new HashMap<>();   // accessToken -> profile
    private final Map<String, String> verified = new HashMap<>();       // phone -> accessToken
    private final Map<String, String> codes = new HashMap<>();          // phone -> last code sent
    private final SecureRandom random = new SecureRandom();

    synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    synchronized Reply handle(Req r) {
        String path = r.path;
        if (r.method.equals("POST") && path.endsWith("/create")) return create(r);
        if (r.method.equals("POST") && path.endsWith("/verify")) return verify(r);
        if (path.endsWith("/profile")) return profile(r);
        throw error(404, "No such endpoint: " + r.method + " " + path);
    }

    /** Status 1 with an access token for a number verified before, else status 0 and a code to enter. */
    private Reply create(Req r) {
        appKey(r);
        String phone = required(r, "phoneNumber");
        JsonObject body = new JsonObject();
        if (verified.containsKey(phone)) {
            body.addProperty("status", 1);
            body.addProperty("accessToken", verified.get(phone));
            return new Reply(200, body);
        }
        String token = UUID.randomUUID().toString();
        String code = String.valueOf(100000 + random.nextInt(900000));
        pending.put(token, new String[]{phone, code});
        codes.put(phone, code);
        System.out.println("[backend stand-in] verification code for " + phone + ": " + code);
        body.addProperty("status", 0);
        body.addProperty("verificationToken", token);
        body.addProperty("method", "sms");
        body.addProperty("tokenTtl", 300);
        return new Reply(200, body);
    }

    private Reply verify(Req r) {
        appKey(r);
        String[] p = pending.get(required(r, "verificationToken"));
        if (p == null || !p[0].equals(required(r, "phoneNumber"))) throw error(404, "Unknown verification");
        if (!p[1].equals(required(r, "verificationCode"))) throw error(400, "Wrong verification code");
        pending.remove(required(r, "verificationToken"));
        String accessToken = UUID.randomUUID().toString();
        JsonObject profile = new JsonObject();
        profile.addProperty("phoneNumber", p[0]);
        profile.addProperty("accessToken", accessToken);
        profiles.put(accessToken, profile);
        verified.put(p[0], accessToken);
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", accessToken);
        return new Reply(200, body);
    }

    /** GET returns the verified number's profile; POST stores the names and email sent. */
    private Reply profile(Req r) {
        String auth = r.header("Authorization");
        JsonObject profile = auth == null ? null : profiles.get(auth.replace("Bearer ", "").trim());
        if (profile == null) throw error(401, "Invalid access token");
        if (r.method.equals("POST") && r.json != null) {
            for (String k : new String[]{"firstName", "lastName", "email", "gender"}) {
                if (r.json.has(k) && !r.json.get(k).isJsonNull()) profile.add(k, r.json.get(k));
            }
        }
        return new Reply(200, profile);
    }

    private static void appKey(Req r) {
        if (r.header("appKey") == null || r.header("appKey").isEmpty()) throw error(401, "Missing appKey");
    }

    private static String required(Req r, String name) {
        String v = r.p(name);
        if (v == null || v.isEmpty()) throw error(400, name + " is required");
        return v;
    }

    /** The SDK reads a failed call's HTTP status and the "message" of its body. */
    private static ApiError error(int status, String message) {
        return new ApiError(status, message, status);
    }
}
