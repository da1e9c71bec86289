// Stand-in for the app's backend: the REST endpoints of network/ApiService, doing their work on an
// in-memory store seeded from stubs/backend/seed.json. Replies use the models' Gson field names.
package com.jalvovex.florasaini.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvovex.florasaini.backend.BackendServer.ApiError;
import com.jalvovex.florasaini.backend.BackendServer.Reply;
import com.jalvovex.florasaini.backend.BackendServer.Req;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Api {

    /** Path of Agora's channel REST API, which the live status check asks through the same setting. */
    static final String AGORA_CHANNEL = "/dev/v1/channel/user/";

    /** Branch's link API, which the share links are made with through the same setting. */
    static final String BRANCH_URL = "/v1/url";
    /** Branch's session start (install, then open), which it waits for before making a link. */
    static final String BRANCH_INSTALL = "/v1/install", BRANCH_OPEN = "/v1/open";
    /** Branch's identify call (Branch.setIdentity after sign-in); the verification SDK's profile has the same path. */
    static final String BRANCH_PROFILE = "/v1/profile";
    /** Branch's event API (BranchEvent.logEvent: the LOGIN event the sign-in screens log). */
    static final String BRANCH_EVENT = "/v2/event/";

    private final JsonObject config;
    private final JsonObject appConfig;
    private final String stickersPrice;
    private final Map<String, JsonObject> buckets = new LinkedHashMap<>();
    private final Map<String, JsonObject> contents = new LinkedHashMap<>();
    private final Map<String, JsonObject> packages = new LinkedHashMap<>();
    private final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> lives = new LinkedHashMap<>();
    private final List<JsonObject> publicGreetings = new ArrayList<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();

    private final Map<String, String> tokens = new HashMap<>();          // token -> customer id
    private final Map<String, String> otps = new HashMap<>();            // mobile or email -> code
    private final List<JsonObject> comments = new ArrayList<>();         // comments and replies
    private final Map<String, Set<String>> likes = new HashMap<>();      // content id -> customer ids
    private final Map<String, Set<String>> voters = new HashMap<>();     // poll id -> customer ids who voted
    private final Map<String, Set<String>> unlocked = new HashMap<>();   // customer id -> content ids
    private final List<JsonObject> passbook = new ArrayList<>();         // every coin transaction
    private final List<JsonObject> greetings = new ArrayList<>();
    private final List<JsonObject> videoCalls = new ArrayList<>();
    private final List<JsonObject> liveRequests = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();         // direct line
    private final List<JsonObject> tickets = new ArrayList<>();          // help, feedback, reports
    private final Map<String, JsonObject> paytmOrders = new HashMap<>(); // Paytm ORDER_ID -> order
    private final Map<String, JsonObject> links = new HashMap<>();       // short link code -> Branch link data
    private final Map<String, String> identities = new HashMap<>();      // the app's user id -> Branch identity id
    private final List<JsonObject> branchEvents = new ArrayList<>();     // events logged to Branch
    private final Map<String, JsonObject> devices = new HashMap<>();     // device id -> push registration
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Api(JsonObject seed) {
        config = seed.getAsJsonObject("artist_config");
        appConfig = seed.getAsJsonObject("app_config");
        stickersPrice = seed.get("stickers_price").getAsString();
        index(seed, "buckets", buckets);
        index(seed, "contents", contents);
        index(seed, "coin_packages", packages);
        index(seed, "gifts", gifts);
        index(seed, "products", products);
        index(seed, "lives", lives);
        index(seed, "customers", customers);
        for (JsonElement e : seed.getAsJsonArray("public_greetings")) publicGreetings.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("passbook")) {   // the seed fans' spending (for the top-fans lists) and rewards
            JsonObject t = e.getAsJsonObject();
            passbook.add(t);
            if ("contents".equals(s(t, "entity"))) unlocked.computeIfAbsent(s(t, "customer_id"), k -> new LinkedHashSet<>()).add(s(t, "entity_id"));
        }
    }

    private static void index(JsonObject seed, String key, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.put(s(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
    }

    synchronized String otpFor(String mobileOrEmail) {
        return otps.get(mobileOrEmail);
    }

    synchronized JsonObject deviceFor(String deviceId) {
        return devices.get(deviceId);
    }

    synchronized JsonObject customerFor(String email) {
        return find("email", email);
    }

    synchronized Reply handle(Req r) {
        String path = r.path.substring(BackendServer.API_PREFIX.length());
        switch (r.method + " " + path) {
            // --- start: artist config, home, buckets, contents
            case "GET customers/artistconfig": { JsonObject d = obj("artistconfig", config); d.add("app_config", appConfig); return ok("Artist config", d); }
            case "GET homepagev1": return ok("Home", home(r));
            case "GET buckets/lists": return ok("Buckets", page(new ArrayList<>(buckets.values()), 1, buckets.size()));
            case "GET contents/lists":
            case "GET contents/listsv1": return ok("Contents", contentList(r));
            // --- account
            case "POST customers/requestotp": return requestOtp(r);
            case "POST customers/login/verifyotp": return ok("Logged in", verifyLoginOtp(r));
            case "POST customers/verifyotp": return ok("Verified", verifyProfileOtp(r));
            case "POST customers/auth/login": // the older sign-in screen sends its Facebook and Google logins here too
                return ok("Logged in", "facebook".equals(r.p("identity")) || "google".equals(r.p("identity")) ? socialLogin(r) : passwordLogin(r));
            case "POST customers/register": return find("email", r.required("email")) != null ? declined("Email already registered") : created("Registered", register(r));
            case "POST customers/sociallogin": return ok("Logged in", socialLogin(r));
            case "GET customers/profile":
            case "GET customers/profilev2": return ok("Profile", session(me(r), null, false));
            case "POST customers/updateprofilev2": return ok("Profile updated", updateProfile(r));
            case "POST customers/changepassword": return ok("Password changed", changePassword(r));
            case "POST customers/forgetpassword": return ok("Reset link sent", forgotPassword(r));
            case "POST customers/deactivate": { me(r).addProperty("status", "inactive"); return ok("Account deactivated", null); }
            case "GET customers/metaidsv3": return ok("Stats", metaIds(me(r)));
            case "POST customers/updatedeviceinfo": return ok("Device saved", saveDevice(r));
            case "POST customer/acceptanceactivity": return ok("Saved", acceptance(r));
            // --- comments and likes
            case "GET comments/lists": return ok("Comments", comments(r.required("content_id"), null, r));
            case "GET commentreplies/lists": return ok("Replies", comments(null, r.required("comment_id"), r));
            case "POST customers/savecomment": addComment(r, me(r), null); return ok("Comment saved", null);
            case "POST customers/replyoncomment": addComment(r, me(r), r.required("parent_id")); return ok("Reply saved", null);
            case "POST customers/like": return ok("Like saved", like(r));
            case "GET customers/content/likes": return ok("Likes", contentLikes(r));
            case "POST polls/submitresult": return ok("Vote saved", vote(r));
            case "POST customers/content/view": return ok("View saved", countView(content(r.required("content_id"))));
            // --- coins, wallet, purchases, gifts
            case "GET packages/lists":
            case "GET paytmpackages/lists": return ok("Packages", obj("list", array(packages.values())));
            case "GET customers/getcoinsxp": return ok("Coins", obj("coins", String.valueOf(i(me(r), "coins"))));
            case "POST customers/passbook/captureandroidorder/v2":
            case "POST customers/passbook/capturepaytmorder": return ok("Order captured", captureOrder(r));
            case "POST customers/passbook/purchasecontent": return ok("Content purchased", purchaseContent(r));
            case "GET gifts/lists": return ok("Gifts", giftList(r));
            case "POST customers/passbook/sendgift": return ok("Gift sent", sendGift(r, null));
            case "POST passbook/sendsticker/comment": return ok("Sticker sent", sendGift(r, "comment"));
            case "POST passbook/sendsticker/replyoncomment": return ok("Sticker sent", sendGift(r, "reply"));
            case "POST customers/passbook/supersend": return ok("Super comment sent", superSend(r));
            case "POST customers/passbook/purchaselive": return ok("Live purchased", purchaseLive(r));
            case "POST customers/passbook/puchasestickers": return ok("Stickers", obj("stickers", array(byEntity(me(r), "stickers"))));
            case "GET customers/passbook": return ok("Passbook", passbookPage(r, "all".equalsIgnoreCase(r.p("txn_type")) ? null : r.p("txn_type"), null));
            case "POST paytm/generatechecksum/prod": return ok("Checksum", paytmChecksum(r));
            case "POST paytm/txnstatus/prod":
            case "GET paytm/txnstatus/prod": return ok("Transaction status", paytmStatus(r));
            case "GET customers/purchases": return ok("Purchases", passbookPage(r, "added", "packages"));
            case "GET customers/spendings": return ok("Spendings", passbookPage(r, "paid", null));
            case "GET customers/rewards": return ok("Rewards", passbookPage(r, "reward", null));
            // --- greetings, video calls, live requests
            case "POST shoutouts/greetings/request": return ok("Greeting requested", requestGreeting(r));
            case "GET shoutouts/greetings": return ok("Greetings", page(filter(mine(greetings, me(r)), "status", "all".equals(r.p("txn_type")) ? null : r.p("txn_type")), r.i("page", 1), 10));
            case "GET shoutouts/greetings/usage": return ok("Usage", obj("shoutout", obj("quota_remaining", quotaRemaining())));
            case "POST videocall/getslots": return ok("Slots", obj("slots", freeSlots(r.required("date"))));
            case "POST videocall/request": return ok("Video call requested", requestVideoCall(r));
            case "GET videocall/list": return ok("Video calls", videoCallList(r));
            case "POST videocall/update": return ok("Video call updated", updateVideoCall(r));
            case "POST videocall/join": return ok("Joined", joinVideoCall(r));
            case "POST lives/video/request": return ok("Request sent", requestLiveVideo(r));
            case "GET customer/live/blockstatus": return ok("Block status", blockStatus(r));
            case "GET accounts/agora/dynamickey":
            case "GET accounts/agora/aggregator/dynamickey": return ok("Keys", agoraKeys(r));
            // --- ask, direct line, shop, support
            case "POST customers/asktoartist": return ok("Question sent", ask(r));
            case "POST directline/createroom": return ok("Room", obj("directline_room_id", roomOf(me(r))));
            case "POST directline/sendmessage": return ok("Message sent", sendMessage(r));
            case "GET products/lists": return ok("Products", wardrobe(filter(products.values(), "type", r.p("type")), r));
            case "GET products/store/orders": return ok("Orders", wardrobe(mine(orders, me(r)), r));
            case "POST products/store/purchase": return ok("Order placed", buyProduct(r));
            case "GET getconfigdata": return ok("Config", obj("capture_types", config.get("capture_types")));
            case "POST captures":
            case "POST support/customer/feedback":
            case "POST support/customer/feedback/live":
            case "POST support/customer/feedback/general":
            case "POST support/customer/feedback/videocall":
            case "POST support/customer/report/content": return ok("Received", ticket(r, path));
            default:
        }
        if (r.method.equals("GET") && path.startsWith("content/detail")) {
            return ok("Content", obj("content", view(content(r.tail(path.startsWith("content/detailv1/") ? "content/detailv1/" : "content/detail/")), optionalMe(r))));
        }
        if (r.method.equals("GET") && path.startsWith("celebyte/artist/public/greetings/")) {
            return ok("Greetings", page(publicGreetings, r.i("page", 1), 10));
        }
        if (r.method.equals("GET") && path.startsWith("customers/asktoartist/")) {
            return ok("Questions", page(reversed(questions), r.i("page", 1), 10));
        }
        if (r.method.equals("GET") && path.startsWith("directline/messagehistory/")) {
            List<JsonObject> history = filter(messages, "room_id", r.tail("directline/messagehistory/"));
            return ok(history.isEmpty() ? "No messages yet" : "Messages", page(history, r.i("page", 1), r.i("perpage", 20)));
        }
        if (r.method.equals("GET") && path.startsWith("lives/v2/upcoming/")) {
            List<JsonObject> list = filter(lives.values(), "status", "live");   // a live one first, as the app takes the first
            list.addAll(filter(lives.values(), "status", "upcoming"));
            return ok("Upcoming", obj("list", array(list)));
        }
        if (r.method.equals("GET") && path.startsWith("artists/leaderboards/")) {
            return ok("Leaderboard", leaderboard());
        }
        if (r.method.equals("GET") && path.startsWith("customers/bucket/")) {
            JsonObject c = customer(r.tail("customers/bucket/").split("/")[0]);
            boolean payer = false;
            for (JsonObject t : passbook) payer |= s(c, "_id").equals(s(t, "customer_id")) && "paid".equals(s(t, "txn_type"));
            return ok("Customer bucket", obj("bucket", payer ? "paying" : "free"));
        }
        throw new ApiError(404, "No such endpoint: " + r.method + " " + path, 404);
    }

    // ---------------------------------------------------------------- account

    private Reply requestOtp(Req r) {
        String key = loginKey(r);
        String code = String.valueOf(100000 + random.nextInt(900000));
        otps.put(key, code);
        // The code is only printed to standard output and kept for otpFor; nothing is sent by SMS
        // or email here, though the reply says it was sent.
        System.out.println("[backend stand-in] OTP for " + key + ": " + code);
        return ok("OTP sent to " + key, null);
    }

    /** The mobile number (identity=mobile) or the email the OTP goes to. */
    private static String loginKey(Req r) {
        return "mobile".equals(r.p("identity")) || r.p("email") == null ? r.required("mobile") : r.required("email");
    }

    private void checkOtp(String key, Req r) {
        String sent = otps.get(key);
        if (sent == null || !sent.equals(r.required("otp"))) throw new ApiError(400, "Invalid OTP");
        otps.remove(key);
    }

    private JsonObject verifyLoginOtp(Req r) {
        String key = loginKey(r);
        checkOtp(key, r);
        JsonObject c = find("mobile".equals(r.p("identity")) ? "mobile" : "email", key);
        boolean created = c == null;
        if (created) {
            c = newCustomer(r);
        }
        c.addProperty("mobile".equals(r.p("identity")) ? "mobile_verified" : "email_verified", true);
        return session(c, signIn(c), created);
    }

    private JsonObject verifyProfileOtp(Req r) {
        JsonObject c = me(r);
        String key = loginKey(r);
        checkOtp(key, r);
        boolean mobile = "mobile".equals(r.p("identity"));
        c.addProperty(mobile ? "mobile" : "email", key);
        if (mobile && r.p("mobile_code") != null) c.addProperty("mobile_code", r.p("mobile_code"));
        c.addProperty(mobile ? "mobile_verified" : "email_verified", true);
        return session(c, null, false);
    }

    private JsonObject passwordLogin(Req r) {
        JsonObject c = find("email", r.required("email"));
        if (c == null || !r.required("password").equals(s(c, "password"))) throw new ApiError(401, "Wrong email or password", 200);
        return session(c, signIn(c), false);
    }

    private JsonObject register(Req r) {
        r.required("password");
        JsonObject c = newCustomer(r);
        return session(c, signIn(c), true);
    }

    private JsonObject socialLogin(Req r) {
        JsonObject c = find("email", r.required("email"));
        boolean created = c == null;
        if (created) c = newCustomer(r);
        return session(c, signIn(c), created);
    }

    private JsonObject newCustomer(Req r) {
        JsonObject c = new JsonObject();
        c.addProperty("_id", id("u"));
        c.addProperty("status", "active");
        c.addProperty("coins", 0);
        c.addProperty("xp", 0);
        copyInto(c, r, "identity", "email", "mobile_code", "mobile", "first_name", "last_name", "password", "gender", "dob",
                "facebook_id", "google_id");
        customers.put(s(c, "_id"), c);
        return c;
    }

    /** A device's push registration, signed in or not (the app registers before sign-in too). */
    private JsonObject saveDevice(Req r) {
        r.required("fcm_id");
        JsonObject d = copyInto(new JsonObject(), r, "platform", "device_id", "fcm_id", "topic_id", "segment_id");
        devices.put(r.required("device_id"), d);
        JsonObject c = optionalMe(r);
        return c == null ? d : copyInto(c, r, "fcm_id", "device_id", "segment_id");
    }

    private JsonObject updateProfile(Req r) {
        JsonObject c = copyInto(me(r), r, "first_name", "last_name", "gender", "dob", "email", "mobile", "mobile_code", "picture");
        c.addProperty("profile_completed", has(c, "first_name") && has(c, "last_name") && has(c, "dob") && has(c, "gender"));
        return session(c, null, false);
    }

    private JsonObject changePassword(Req r) {
        JsonObject c = me(r);
        if (!r.required("old_password").equals(s(c, "password"))) throw new ApiError(400, "Old password is wrong");
        c.addProperty("password", r.required("new_password"));
        return null;
    }

    private JsonObject forgotPassword(Req r) {
        if (find("email", r.required("email")) == null) throw new ApiError(404, "No account with this email");
        // Nothing is mailed here: for a known email the reply only says that a reset link was
        // sent.
        return null;
    }

    private JsonObject acceptance(Req r) {
        JsonObject c = copyInto(me(r), r, "dob", "policy_version");
        c.addProperty("accepted_customer_acceptance_policy_version", r.p("activity_version"));
        return session(c, null, false);
    }

    private String signIn(JsonObject c) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, s(c, "_id"));
        c.addProperty("last_visited", now());
        return token;
    }

    /** The ResponseData of a Login: customer, coins, meta ids and (after sign-in) the token. */
    private JsonObject session(JsonObject c, String token, boolean newUser) {
        JsonObject d = new JsonObject();
        d.add("customer", publicCustomer(c));
        JsonObject coinsxp = new JsonObject();
        coinsxp.addProperty("coins", i(c, "coins"));
        coinsxp.addProperty("xp", i(c, "xp"));
        coinsxp.addProperty("cb_coins", 0);
        coinsxp.addProperty("comment_channel_name", config.getAsJsonArray("comment_channel_name").get(0).getAsString());
        coinsxp.addProperty("gift_channel_name", config.getAsJsonArray("gift_channel_name").get(0).getAsString());
        d.add("coinsxp", coinsxp);
        d.add("metaids", metaIds(c));
        d.add("artistconfig", config);
        d.add("app_config", appConfig);
        if (token != null) d.addProperty("token", token);
        d.addProperty("new_user", newUser);
        return d;
    }

    private JsonObject publicCustomer(JsonObject c) {
        JsonObject p = c.deepCopy();
        p.remove("password");
        if (has(p, "dob") && s(p, "dob").length() == 10) p.addProperty("dob", s(p, "dob") + " 00:00:00");   // as the profile screens parse it
        p.remove("coins");
        p.remove("xp");
        if (!p.has("badges")) p.add("badges", badgesOf(s(c, "_id")));
        return p;
    }

    /** The fan-badge tiers the customer's spending has reached (the app reads the list always). */
    private JsonArray badgesOf(String customerId) {
        int spent = 0;
        for (JsonObject t : passbook) if ("paid".equals(s(t, "txn_type")) && customerId.equals(s(t, "customer_id"))) spent += i(t, "total_coins");
        JsonArray earned = new JsonArray();
        for (JsonElement b : config.getAsJsonArray("fan_badges")) if (spent >= i(b.getAsJsonObject(), "min_coins")) earned.add(b);
        return earned;
    }

    private JsonObject metaIds(JsonObject c) {
        String id = s(c, "_id");
        JsonArray liked = new JsonArray();
        for (Map.Entry<String, Set<String>> e : likes.entrySet()) if (e.getValue().contains(id)) liked.add(e.getKey());
        JsonObject m = new JsonObject();
        m.add("like_content_ids", liked);
        m.add("purchase_content_ids", strings(unlocked.getOrDefault(id, Collections.<String>emptySet())));
        JsonArray bought = new JsonArray();   // the bought contents, as SplashActivity and the sign-in screens cache them
        for (String contentId : unlocked.getOrDefault(id, Collections.<String>emptySet())) {
            JsonObject content = contents.get(contentId);
            if (content == null) continue;
            JsonObject p = obj("_id", contentId);
            p.addProperty("type", s(content, "type"));
            if (content.has("photo")) p.add("photo", content.get("photo"));
            if (content.has("photo_portrait")) p.add("photo_portrait", content.get("photo_portrait"));
            bought.add(p);
        }
        m.add("purchase_content_data", bought);
        m.add("block_content_ids", new JsonArray());
        m.addProperty("purchase_stickers", byEntity(c, "stickers").isEmpty() ? "false" : "true");
        JsonArray liveIds = new JsonArray();
        for (JsonObject t : byEntity(c, "lives")) liveIds.add(s(t, "entity_id"));
        m.add("purchaseLiveIds", liveIds);
        m.addProperty("directline_room_id", roomOf(c));
        m.addProperty("accepted_customer_acceptance_policy_version", s(c, "accepted_customer_acceptance_policy_version"));
        return m;
    }

    private JsonObject me(Req r) {
        JsonObject c = optionalMe(r);
        if (c == null) {
            throw new ApiError(401, r.header("Authorization") == null || r.header("Authorization").isEmpty()
                    ? "Missing token" : "Invalid token");
        }
        return c;
    }

    private JsonObject optionalMe(Req r) {
        String token = r.header("Authorization");
        if (token == null) return null;
        if (token.startsWith("Bearer ")) token = token.substring(7);
        String id = tokens.get(token.trim());
        return id == null ? null : customers.get(id);
    }

    private JsonObject find(String field, String value) {
        for (JsonObject c : customers.values()) if (value.equalsIgnoreCase(s(c, field))) return c;
        return null;
    }

    private JsonObject customer(String id) {
        JsonObject c = customers.get(id);
        if (c == null) throw new ApiError(404, "No such customer");
        return c;
    }

    // ---------------------------------------------------------------- contents

    /** A banner row of the contents with a cover, then one "content" row per bucket. */
    private JsonObject home(Req r) {
        JsonObject viewer = optionalMe(r);
        List<JsonObject> rows = new ArrayList<>();
        JsonObject banner = obj("type", "banner");
        JsonArray banners = new JsonArray();
        for (JsonObject c : contents.values()) {
            if (c.has("photo") && c.getAsJsonObject("photo").has("cover")) {
                JsonObject b = view(c, viewer);
                b.addProperty("value", s(c, "_id"));
                banners.add(b);
            }
        }
        banner.add("banners", banners);
        rows.add(banner);
        for (JsonObject b : buckets.values()) {
            JsonObject row = obj("_id", s(b, "_id"));
            row.addProperty("name", s(b, "name"));
            row.addProperty("type", "content");
            row.add("bucket", b);
            JsonArray items = new JsonArray();
            for (JsonObject c : contents.values()) {
                if (s(b, "_id").equals(s(c, "bucket_id")) && !c.has("parent_id") && items.size() < 10) items.add(view(c, viewer));
            }
            row.add("contents", items);
            if (items.size() > 0) rows.add(row);
        }
        return page(rows, r.i("page", 1), 10);
    }

    private JsonObject contentList(Req r) {
        JsonObject viewer = optionalMe(r);
        String bucket = r.p("bucket_id"), parent = r.p("parent_id");
        boolean stories = "true".equals(r.p("is_story"));
        int age = r.i("age_restriction", Integer.MAX_VALUE);   // the viewer's age level; 0 = none
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : contents.values()) {
            if (bucket != null && !bucket.equals(s(c, "bucket_id"))) continue;
            if (parent != null ? !parent.equals(s(c, "parent_id")) : c.has("parent_id")) continue;
            if (stories && !(c.has("is_story") && c.get("is_story").getAsBoolean())) continue;
            if (i(c, "age_restriction") > age) continue;
            list.add(view(c, viewer));
        }
        return page(list, r.i("page", 1), r.i("perpage", 10));
    }

    /** A content as the viewer sees it: counts, and locked unless free or bought. */
    private JsonObject view(JsonObject c, JsonObject viewer) {
        JsonObject v = c.deepCopy();
        String id = s(c, "_id");
        int likeCount = likes.getOrDefault(id, Collections.<String>emptySet()).size();
        int commentCount = 0;
        for (JsonObject m : comments) if (id.equals(s(m, "content_id")) && !m.has("parent_id")) commentCount++;
        int children = 0;
        for (JsonObject o : contents.values()) if (id.equals(s(o, "parent_id"))) children++;
        JsonObject stats = new JsonObject();
        stats.addProperty("likes", likeCount);
        stats.addProperty("comments", commentCount);
        stats.addProperty("shares", 0);
        stats.addProperty("childrens", children);
        v.add("stats", stats);
        v.addProperty("like_count", String.valueOf(likeCount));
        v.addProperty("comment_count", String.valueOf(commentCount));
        v.addProperty("childrenCount", String.valueOf(children));
        v.addProperty("artist_id", s(config, "artist_id"));
        boolean bought = viewer != null && unlocked.getOrDefault(s(viewer, "_id"), Collections.<String>emptySet()).contains(id);
        v.addProperty("locked", String.valueOf(i(c, "coins") > 0 && !bought));
        if (v.has("options")) {   // a poll: each option's votes (stored by polls/submitresult) and share, and the total
            int total = 0;
            for (JsonElement o : v.getAsJsonArray("options")) total += i(c, "votes_" + s(o.getAsJsonObject(), "id"));
            for (JsonElement o : v.getAsJsonArray("options")) {
                int votes = i(c, "votes_" + s(o.getAsJsonObject(), "id"));
                o.getAsJsonObject().addProperty("votes", votes);
                o.getAsJsonObject().addProperty("votes_in_percentage", total == 0 ? 0 : votes * 100f / total);
            }
            v.addProperty("total_votes", total);
        }
        if (buckets.containsKey(s(c, "bucket_id"))) v.add("bucket", buckets.get(s(c, "bucket_id")));
        return v;
    }

    private JsonObject content(String id) {
        JsonObject c = contents.get(id);
        if (c == null) throw new ApiError(404, "No such content");
        return c;
    }

    // ---------------------------------------------------------------- comments, likes, polls

    private JsonObject comments(String contentId, String parentId, Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : reversed(comments)) {
            if (parentId != null ? parentId.equals(s(m, "parent_id")) : contentId.equals(s(m, "content_id")) && !m.has("parent_id")) {
                JsonObject v = m.deepCopy();
                int replies = 0;
                for (JsonObject o : comments) if (s(m, "_id").equals(s(o, "parent_id"))) replies++;
                v.add("stats", obj("replies", replies));
                list.add(v);
            }
        }
        return page(list, r.i("page", 1), r.i("perpage", 10));
    }

    private JsonObject addComment(Req r, JsonObject c, String parentId) {
        String contentId = r.required("content_id");
        content(contentId);
        if (parentId != null && filter(comments, "_id", parentId).isEmpty()) throw new ApiError(404, "No such comment");
        JsonObject m = new JsonObject();
        m.addProperty("_id", id("cm"));
        m.addProperty("content_id", contentId);
        if (parentId != null) m.addProperty("parent_id", parentId);
        m.addProperty("comment", r.required("comment"));
        m.addProperty("type", r.p("type") == null ? "text" : r.p("type"));
        m.addProperty("status", "active");
        m.addProperty(parentId == null ? "commented_by" : "replied_by", "customer");
        m.addProperty("customer_id", s(c, "_id"));
        m.addProperty("customer_name", (s(c, "first_name") + " " + s(c, "last_name")).trim());
        m.addProperty("created_at", now());
        m.addProperty("date_diff_for_human", "just now");
        JsonObject user = new JsonObject();
        for (String k : new String[]{"_id", "first_name", "last_name", "picture"}) if (c.has(k)) user.add(k, c.get(k));
        m.add("user", user);
        comments.add(m);
        return m;
    }

    private JsonObject like(Req r) {
        String contentId = r.required("content_id");
        content(contentId);
        Set<String> who = likes.computeIfAbsent(contentId, k -> new LinkedHashSet<>());
        if ("false".equals(r.p("like"))) who.remove(s(me(r), "_id"));
        else who.add(s(me(r), "_id"));
        return obj("likes", who.size());
    }

    private JsonObject contentLikes(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : likes.getOrDefault(r.required("content_id"), Collections.<String>emptySet())) {
            JsonObject c = customers.get(id);
            JsonObject who = new JsonObject();
            for (String k : new String[]{"first_name", "last_name", "picture"}) if (c.has(k)) who.add(k, c.get(k));
            list.add(obj("customer", who));
        }
        return page(list, r.i("page", 1), r.i("perpage", 10));
    }

    private JsonObject countView(JsonObject content) {
        content.addProperty("views", i(content, "views") + 1);
        return obj("views", i(content, "views"));
    }

    private JsonObject vote(Req r) {
        JsonObject poll = content(r.required("content_id"));
        if (!voters.computeIfAbsent(s(poll, "_id"), k -> new HashSet<>()).add(s(me(r), "_id"))) throw new ApiError(409, "You have already voted");
        String key = "votes_" + r.required("option_id");
        poll.addProperty(key, i(poll, key) + 1);
        return obj("votes", i(poll, key));
    }

    // ---------------------------------------------------------------- coins and purchases

    /** Moves coins: negative amount spends (refused when the wallet is short), positive credits. */
    private JsonObject transact(JsonObject c, int amount, String txnType, String entity, String entityId, int quantity, JsonObject meta) {
        int before = i(c, "coins");
        if (before + amount < 0) throw new ApiError(402, "Not enough coins: " + (-amount) + " needed, " + before + " in wallet");
        c.addProperty("coins", before + amount);
        JsonObject t = new JsonObject();
        t.addProperty("_id", id("tx"));
        t.addProperty("customer_id", s(c, "_id"));
        t.addProperty("artist_id", s(config, "artist_id"));
        t.addProperty("txn_type", txnType);
        t.addProperty("entity", entity);
        t.addProperty("entity_id", entityId);
        t.addProperty("coins", String.valueOf(Math.abs(amount)));
        t.addProperty("total_coins", Math.abs(amount));
        t.addProperty("quantity", String.valueOf(quantity));
        t.addProperty("coins_before_txn", String.valueOf(before));
        t.addProperty("coins_after_txn", String.valueOf(before + amount));
        t.addProperty("coins_before_purchase", String.valueOf(before));
        t.addProperty("coins_after_purchase", String.valueOf(before + amount));
        t.addProperty("status", "success");
        t.addProperty("platform", "android");
        t.addProperty("passbook_applied", "true");
        t.addProperty("created_at", now());
        t.addProperty("updated_at", now());
        if (meta != null) t.add("meta_info", meta);
        passbook.add(t);
        return t;
    }

    private JsonObject captureOrder(Req r) {
        JsonObject pack = packages.get(r.required("package_id"));
        if (pack == null) throw new ApiError(400, "No such package");
        for (JsonObject t : byEntity(me(r), "packages")) {   // an order sent again is credited once
            if (r.p("vendor_order_id") != null && r.p("vendor_order_id").equals(s(t.getAsJsonObject("meta_info"), "vendor_txn_id"))) return obj("valid_transaction", 1);
        }
        String failed = r.p("failed_payload");   // a Paytm attempt the gateway failed: recorded, nothing credited
        if (failed != null && com.google.gson.JsonParser.parseString(failed).getAsJsonObject().has("is_failed")) {
            if (paytmOrders.containsKey(r.p("ORDER_ID"))) paytmOrders.get(r.p("ORDER_ID")).addProperty("STATUS", "TXN_FAILURE");
            return obj("valid_transaction", 0);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("name", s(pack, "name"));
        meta.addProperty("transaction_price", r.p("transaction_price"));
        meta.addProperty("currency_code", r.p("currency_code"));
        meta.addProperty("vendor_txn_id", r.p("vendor_order_id"));
        meta.addProperty("vendor", r.path.contains("paytm") ? "paytm" : "google");
        transact(me(r), i(pack, "coins"), "added", "packages", s(pack, "_id"), 1, meta);
        return obj("valid_transaction", 1);
    }

    /** A Paytm order's checksum: a SHA-256 over its parameters in name order (the gateway checks it). */
    private JsonObject paytmChecksum(Req r) {
        JsonObject order = copyInto(new JsonObject(), r, "MID", "ORDER_ID", "CUST_ID", "TXN_AMOUNT");
        r.required("ORDER_ID");
        StringBuilder text = new StringBuilder();
        for (String k : new java.util.TreeMap<>(r.form).keySet()) text.append(k).append('=').append(r.form.get(k)).append('|');
        try {
            // No merchant key or salt goes into this hash, unlike Paytm's checksum, which is made
            // with the merchant's key.
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            order.addProperty("CHECKSUMHASH", java.util.Base64.getEncoder().encodeToString(hash));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        order.addProperty("STATUS", "PENDING");
        paytmOrders.put(r.p("ORDER_ID"), order);
        JsonObject d = obj("CHECKSUMHASH", s(order, "CHECKSUMHASH"));
        d.addProperty("ORDER_ID", s(order, "ORDER_ID"));
        return d;
    }

    /**
     * An order's STATUS here is only ever PENDING, or TXN_FAILURE after a failed capture, and
     * never becomes TXN_SUCCESS; Paytm's status API reports TXN_SUCCESS once a payment goes
     * through.
     */
    private JsonObject paytmStatus(Req r) {
        JsonObject order = paytmOrders.get(r.required("ORDER_ID"));
        if (order == null) throw new ApiError(404, "No such order");
        JsonObject d = copyInto(new JsonObject(), r, "ORDER_ID");
        d.addProperty("STATUS", s(order, "STATUS"));
        d.addProperty("TXNAMOUNT", s(order, "TXN_AMOUNT"));
        return d;
    }

    private JsonObject purchaseContent(Req r) {
        JsonObject c = me(r);
        JsonObject content = content(r.required("content_id"));
        Set<String> mine = unlocked.computeIfAbsent(s(c, "_id"), k -> new LinkedHashSet<>());
        if (mine.contains(s(content, "_id"))) throw new ApiError(409, "Content already purchased");
        JsonObject t = transact(c, -i(content, "coins"), "paid", "contents", s(content, "_id"), 1, obj("name", s(content, "name")));
        mine.add(s(content, "_id"));
        return obj("purchase", t);
    }

    private JsonObject giftList(Req r) {
        List<JsonObject> list = filter(gifts.values(), "live_type", r.p("live_type"));
        JsonObject d = obj("list", array(list));
        d.addProperty("stickers_price", stickersPrice);
        JsonArray quantities = new JsonArray();
        for (int q : new int[]{1, 5, 10}) quantities.add(q);
        d.add("quantities", quantities);
        return d;
    }

    /** A gift in a live, a call or the direct line; as a sticker it is also posted as a comment. */
    private JsonObject sendGift(Req r, String asComment) {
        JsonObject c = me(r);
        JsonObject gift = gifts.get(r.required("gift_id"));
        if (gift == null) throw new ApiError(404, "No such gift");
        int quantity = r.i("total_quantity", 1);
        if (quantity < 1) throw new ApiError(422, "total_quantity must be at least 1");
        JsonObject t = transact(c, -i(gift, "coins") * quantity, "paid", asComment == null ? "gifts" : "stickers", s(gift, "_id"), quantity, null);
        if (asComment != null) {
            JsonObject m = addComment(r, c, "reply".equals(asComment) || r.p("parent_id") != null ? r.required("parent_id") : null);
            m.addProperty("type", "stickers");
        }
        JsonObject d = obj("purchase", t);
        d.addProperty("coins_after_txn", s(t, "coins_after_txn"));
        return d;
    }

    private JsonObject superSend(Req r) {
        JsonObject meta = obj("remark", r.required("comment"));
        JsonObject live = lives.get(r.required("live_id"));
        if (live == null) throw new ApiError(404, "No such live");
        return obj("purchase", transact(me(r), -i(live, "supersend_coins"), "paid", "supersend", s(live, "_id"), 1, meta));
    }

    private JsonObject purchaseLive(Req r) {
        JsonObject c = me(r);
        String live = r.required("live_id");
        if (!lives.containsKey(live)) throw new ApiError(404, "No such live");
        for (JsonObject t : byEntity(c, "lives")) if (live.equals(s(t, "entity_id"))) throw new ApiError(409, "Live already purchased");
        transact(c, -i(lives.get(live), "coins"), "paid", "lives", live, 1, null);
        return obj("live_id", live);
    }

    private JsonObject passbookPage(Req r, String txnType, String entity) {
        String id = s(me(r), "_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : reversed(passbook)) {
            if (!id.equals(s(t, "customer_id"))) continue;
            if (txnType != null && !txnType.isEmpty() && !txnType.equals(s(t, "txn_type"))) continue;
            if (entity != null && !entity.equals(s(t, "entity"))) continue;
            JsonObject v = t.deepCopy();
            if ("contents".equals(s(t, "entity")) && contents.containsKey(s(t, "entity_id"))) v.add("content", contents.get(s(t, "entity_id")));
            if (gifts.containsKey(s(t, "entity_id"))) v.add("gift", gifts.get(s(t, "entity_id")));
            v.add("artist", config.get("artist"));
            if ("packages".equals(entity) && t.has("meta_info")) {   // a coin purchase, seen as its order
                JsonObject m = t.getAsJsonObject("meta_info");
                for (String k : new String[]{"name", "transaction_price", "currency_code", "vendor"}) if (m.has(k)) v.add(k, m.get(k));
                v.addProperty("vendor_order_id", s(m, "vendor_txn_id"));
                v.addProperty("package_coins", s(t, "coins"));
                v.addProperty("order_status", "successful");
            }
            list.add(v);
        }
        JsonObject d = page(list, r.i("page", 1), r.i("perpage", 10));
        d.addProperty("coins", String.valueOf(i(me(r), "coins")));
        return d;
    }

    private List<JsonObject> byEntity(JsonObject c, String entity) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : passbook) if (s(c, "_id").equals(s(t, "customer_id")) && entity.equals(s(t, "entity"))) list.add(t);
        return list;
    }

    // ---------------------------------------------------------------- greetings, calls, lives

    private int quotaRemaining() {
        int pending = 0;
        for (JsonObject g : greetings) if ("pending".equals(s(g, "status"))) pending++;
        return Math.max(0, Integer.parseInt(s(config.getAsJsonObject("shoutout"), "greeting_quota")) - pending);
    }

    private JsonObject requestGreeting(Req r) {
        JsonObject c = me(r);
        if (quotaRemaining() == 0) throw new ApiError(429, "No greetings left this week");
        r.required("message");
        JsonObject g = copyInto(new JsonObject(), r, "to_name", "from_name", "message", "relationship", "schedule_at",
                "from_mobile_code", "from_mobile", "occassion_id", "other_occassion_name");
        g.addProperty("_id", id("gr"));
        g.addProperty("customer_id", s(c, "_id"));
        g.addProperty("artist_id", s(config, "artist_id"));
        g.addProperty("make_private", "true".equals(r.p("make_private")));
        g.addProperty("status", "pending");
        g.addProperty("created_at", now());
        g.add("history", array(Collections.singletonList(history("pending"))));
        int cost = Integer.parseInt(s(config.getAsJsonObject("shoutout"), "greeting_coins"));
        JsonObject t = transact(c, -cost, "paid", "shoutouts", s(g, "_id"), 1, null);
        t.add("txn_meta_info", g);
        g.addProperty("passbook_id", s(t, "_id"));
        greetings.add(g);
        JsonObject d = obj("shoutout", g);
        d.add("passbook", t);
        return d;
    }

    /** The day's slots at the config's time_interval ("12:00 AM", "12:30 AM", ...) not yet booked. */
    private JsonArray freeSlots(String date) {
        JsonArray free = new JsonArray();
        int step = i(config.getAsJsonObject("private_video_call"), "time_interval");
        for (int minute = 0; minute < 24 * 60; minute += step) {
            String slot = String.format(Locale.ENGLISH, "%02d:%02d %s", (minute / 60 + 11) % 12 + 1, minute % 60, minute < 12 * 60 ? "AM" : "PM");
            boolean taken = false;
            for (JsonObject v : videoCalls) taken |= date.equals(s(v, "date")) && slot.equals(s(v, "time")) && !"cancelled".equals(s(v, "status"));
            if (!taken) free.add(slot);
        }
        return free;
    }

    private JsonObject requestVideoCall(Req r) {
        JsonObject c = me(r);
        String date = r.p("date"), time = r.p("time");   // an older request leaves both to the artist
        int duration = r.i("duration", 0);
        JsonObject rate = null;
        for (JsonElement e : config.getAsJsonObject("private_video_call").getAsJsonArray("ratecard")) {
            if (i(e.getAsJsonObject(), "duration") == duration) rate = e.getAsJsonObject();
        }
        if (rate == null) throw new ApiError(422, "No rate for a " + duration + " minute call");
        boolean free = date == null && time == null;
        if (!free) for (JsonElement slot : freeSlots(r.required("date"))) free |= slot.getAsString().equals(r.required("time"));
        if (!free) throw new ApiError(409, "Slot " + date + " " + time + " is taken");
        JsonObject v = copyInto(new JsonObject(), r, "date", "time", "duration", "language_id", "message");
        v.addProperty("_id", id("vc"));
        v.addProperty("customer_id", s(c, "_id"));
        v.addProperty("artist_id", s(config, "artist_id"));
        v.addProperty("type", "private");
        v.addProperty("status", "pending");
        v.addProperty("coins", i(rate, "coins"));
        if (time != null) {
            v.addProperty("time_slot", time);
            v.addProperty("scheduled_at", scheduledAt(date, time, 0));
            v.addProperty("scheduled_end_at", scheduledAt(date, time, duration));
        }
        v.addProperty("created_at", now());
        v.add("customer", person(s(c, "_id"), (s(c, "first_name") + " " + s(c, "last_name")).trim()));
        JsonObject artist = config.getAsJsonObject("artist");
        v.add("artist", person(s(config, "artist_id"), (s(artist, "first_name") + " " + s(artist, "last_name")).trim()));
        v.add("history", array(Collections.singletonList(history("pending"))));
        JsonObject t = transact(c, -i(rate, "coins"), "paid", "videocall", s(v, "_id"), 1, null);
        v.addProperty("passbook_id", s(t, "_id"));
        videoCalls.add(v);
        JsonObject d = new JsonObject();
        d.addProperty("coin_after_transaction", i(c, "coins"));
        d.addProperty("passbook_id", s(t, "_id"));
        d.addProperty("request_id", s(v, "_id"));
        return d;
    }

    /** A time in the call, minutes after its start, as the request list reads it, e.g. "04 Jan 2030, 10:30 AM". */
    private static String scheduledAt(String date, String time, int minutes) {
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).parse(date + " " + time);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(start.getTime() + minutes * 60_000L));
        } catch (ParseException e) {
            throw new ApiError(422, "Bad date or time: " + date + " " + time);
        }
    }

    private JsonObject videoCallList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : mine(videoCalls, me(r))) {
            // "upcoming" stands for every call still to take place, "all" for every call.
            String status = s(v, "status");
            boolean upcoming = !"completed".equals(status) && !"rejected".equals(status) && !"cancelled".equals(status);
            if (r.p("status") == null || r.p("status").isEmpty() || "all".equals(r.p("status")) || r.p("status").equals(status) || "upcoming".equals(r.p("status")) && upcoming) list.add(v);
        }
        return page(reversed(list), r.i("page", 1), r.i("perpage", 10));
    }

    private JsonObject videoCall(Req r, String idField) {
        List<JsonObject> found = filter(mine(videoCalls, me(r)), "_id", r.required(idField));
        if (found.isEmpty()) throw new ApiError(404, "No such video call");
        return found.get(0);
    }

    private JsonObject updateVideoCall(Req r) {
        JsonObject v = videoCall(r, "_id");
        String status = r.required("status");
        if ("rescheduled".equals(status)) {
            copyInto(v, r, "date", "time", "duration");
            v.addProperty("time_slot", s(v, "time"));
            v.addProperty("scheduled_at", scheduledAt(s(v, "date"), s(v, "time"), 0));
            v.addProperty("scheduled_end_at", scheduledAt(s(v, "date"), s(v, "time"), i(v, "duration")));
            v.addProperty("rescheduled_by", r.p("updated_by"));
        }
        v.addProperty("status", status);
        v.getAsJsonArray("history").add(history(status));
        return null;
    }

    private JsonObject joinVideoCall(Req r) {
        JsonObject v = videoCall(r, "video_id");
        v.addProperty("joined_by_customer", now());
        return null;
    }

    private JsonObject requestLiveVideo(Req r) {
        JsonObject c = me(r);
        int cost = Integer.parseInt(s(config.getAsJsonObject("oneonone"), "coins"));
        JsonObject req = copyInto(new JsonObject(), r, "live_id", "type");
        req.addProperty("_id", id("lr"));
        req.addProperty("customer_id", s(c, "_id"));
        req.addProperty("status", "pending");
        // the coins are taken only once the artist accepts, which nobody does here
        if (i(c, "coins") < cost) throw new ApiError(402, "Not enough coins: " + cost + " needed, " + i(c, "coins") + " in wallet");
        liveRequests.add(req);
        JsonObject reward = new JsonObject();
        reward.addProperty("_id", s(req, "_id"));
        reward.addProperty("title", "Video request sent");
        reward.addProperty("coins", cost);
        return obj("livevideorequest", reward);
    }

    private JsonObject blockStatus(Req r) {
        me(r);
        JsonObject d = obj("block_status", false);
        d.add("artist", config.get("artist"));
        return d;
    }

    private JsonObject agoraKeys(Req r) {
        JsonObject c = me(r);
        JsonObject d = new JsonObject();
        d.addProperty("agora_app_id", s(config, "agora_id"));
        d.addProperty("channel", r.p("channel"));
        // Both tokens are random UUIDs here, not tokens built by Agora's token builder from the
        // app ID and certificate.
        d.addProperty("access_token", UUID.randomUUID().toString());
        d.addProperty("rtm_token", UUID.randomUUID().toString());
        d.addProperty("customer_id", s(c, "_id"));
        d.addProperty("customer_uid", String.valueOf(Math.abs(s(c, "_id").hashCode())));
        d.addProperty("gift_channel", config.getAsJsonArray("gift_channel_name").get(0).getAsString());
        d.addProperty("comment_channel", config.getAsJsonArray("comment_channel_name").get(0).getAsString());
        d.addProperty("pubnub_publish_key", s(config, "pubnub_publish_key"));
        d.addProperty("pubnub_subcribe_key", s(config, "pubnub_subcribe_key"));
        return d;
    }

    /**
     * Agora's channel REST API (GET /dev/v1/channel/user/{app id}/{channel}), which the live status
     * check asks: the channel exists with the artist broadcasting while its live has status "live".
     */
    synchronized Reply channelUsers(Req r) {
        // No Authorization header is checked here, unlike Agora's REST API, which requires HTTP
        // Basic authentication with a customer ID and secret.
        String[] seg = r.path.substring(AGORA_CHANNEL.length()).split("/");
        boolean live = false;
        for (JsonObject l : lives.values()) {
            JsonObject a = l.getAsJsonObject("agora_config");
            live |= "live".equals(s(l, "status")) && a != null && seg.length == 2
                    && seg[0].equals(s(a, "agora_app_id")) && Req.decode(seg[1]).equals(s(a, "channel"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("channel_exist", live);
        d.addProperty("mode", 2);
        JsonArray broadcasters = new JsonArray();
        if (live) broadcasters.add(Math.abs(s(config, "artist_id").hashCode()));
        d.add("broadcasters", broadcasters);
        // The audience list is always empty and its total is always zero here, whereas Agora lists
        // the audience's user IDs in a live-broadcast channel.
        d.add("audience", new JsonArray());
        d.addProperty("audience_total", 0);
        JsonObject body = obj("success", true);
        body.add("data", d);
        return new Reply(200, body);
    }

    /** Branch's link API (POST /v1/url): a short link for the posted link data, under this server's address. */
    synchronized Reply shortLink(Req r) {
        // Any link data is accepted here, with no branch_key required, unlike Branch's link API.
        // The short link also points at this server's Host rather than at a Branch domain.
        if (r.json == null) throw new ApiError(422, "link data is required");
        String code = "l" + (nextId++);
        links.put(code, r.json);
        return new Reply(200, obj("url", "http://" + r.header("Host") + "/l/" + code));
    }

    /** Branch's session start (POST /v1/install, /v1/open): a session for the device's ids and its
     * identity's link; opened by a link this server made (the app link Branch passes on), the
     * session carries that link's data as a click on it, else no link's. */
    synchronized Reply branchSession(Req r) {
        // As in shortLink, no branch_key is checked here, which Branch requires on install and
        // open.
        if (r.json == null) throw new ApiError(422, "device data is required");
        JsonObject body = obj("session_id", "s" + (nextId++));
        body.addProperty("identity_id", r.json.has("identity_id") ? s(r.json, "identity_id") : "i" + (nextId++));
        body.addProperty("device_fingerprint_id", r.json.has("device_fingerprint_id") ? s(r.json, "device_fingerprint_id") : "d" + (nextId++));
        body.addProperty("link", "http://" + r.header("Host") + "/?%24identity_id=" + s(body, "identity_id"));
        String opened = s(r.json, "android_app_link_url");
        String path = opened == null ? "" : java.net.URI.create(opened).getPath();
        JsonObject link = path.startsWith("/l/") ? links.get(path.substring(3)) : null;
        JsonObject data = obj("+clicked_branch_link", false);
        if (link != null) {
            if (link.has("data")) data = link.getAsJsonObject("data").deepCopy();
            data.addProperty("+clicked_branch_link", true);
            data.addProperty("~referring_link", opened);
            data.addProperty("~channel", s(link, "channel"));
            data.addProperty("~feature", s(link, "feature"));
        }
        body.addProperty("data", data.toString());
        return new Reply(200, body);
    }

    /** Branch's identify call (POST /v1/profile): the app's user id joined to a Branch identity, the
     * device's own the first time that user id is seen. */
    synchronized Reply branchIdentify(Req r) {
        if (r.json == null || !r.json.has("identity")) throw new ApiError(422, "identity is required");
        String identityId = identities.computeIfAbsent(s(r.json, "identity"), k -> r.json.has("identity_id") ? s(r.json, "identity_id") : "i" + (nextId++));
        JsonObject body = obj("identity_id", identityId);
        body.addProperty("link", "http://" + r.header("Host") + "/?%24identity_id=" + identityId);
        return new Reply(200, body);
    }

    /** Branch's event API (POST /v2/event/standard, ...): the event is kept. */
    synchronized Reply branchEvent(Req r) {
        if (r.json == null || !r.json.has("name")) throw new ApiError(422, "event name is required");
        branchEvents.add(r.json);
        return new Reply(200, new JsonObject());
    }

    // ---------------------------------------------------------------- ask, direct line, shop, support

    private JsonObject ask(Req r) {
        JsonObject c = me(r);
        JsonObject q = new JsonObject();
        q.addProperty("_id", id("q"));
        q.addProperty("question", r.required("question"));
        q.addProperty("comment", r.required("question"));
        q.addProperty("status", "pending");
        q.addProperty("created_at", now());
        q.add("customer", person(s(c, "_id"), (s(c, "first_name") + " " + s(c, "last_name")).trim()));
        questions.add(q);
        return q;
    }

    private String roomOf(JsonObject c) {
        return "room_" + s(c, "_id");
    }

    private JsonObject sendMessage(Req r) {
        JsonObject c = me(r);
        JsonObject m = copyInto(new JsonObject(), r, "message", "type", "picture");
        JsonObject gift = r.p("gift_id") == null ? null : gifts.get(r.p("gift_id"));   // a sticker: the gift's picture, at the gift's price
        if (r.p("gift_id") != null && gift == null) throw new ApiError(404, "No such gift");
        if (gift != null) m.addProperty("picture", s(gift.getAsJsonObject("photo"), "thumb"));
        if (r.p("photo") != null) m.addProperty("message", "local://" + r.p("photo"));   // an uploaded photo (kept by name): the row shows its message as the image
        if (!m.has("message") && !m.has("picture")) throw new ApiError(422, "message is required");
        int cost = gift != null ? i(gift, "coins") : Integer.parseInt(s(config.getAsJsonObject("direct_line"), "coins"));
        transact(c, -cost, "paid", "directline", roomOf(c), 1, null);
        m.addProperty("_id", id("dm"));
        m.addProperty("room_id", roomOf(c));
        m.addProperty("message_by", "customer");
        m.addProperty("name", s(c, "first_name"));
        m.addProperty("date", now());
        messages.add(m);
        JsonObject d = new JsonObject();
        d.add("chat_message", m);
        d.addProperty("send_message", true);
        d.addProperty("directline_room_id", roomOf(c));
        return d;
    }

    private JsonObject wardrobe(List<JsonObject> list, Req r) {
        JsonObject d = page(list, r.i("page", 1), r.i("perpage", 10));
        d.add("lists", d.remove("list"));
        return d;
    }

    private JsonObject buyProduct(Req r) {
        JsonObject c = me(r);
        JsonObject p = products.get(r.required("product_id"));
        if (p == null) throw new ApiError(404, "No such product");
        JsonObject o = copyInto(new JsonObject(), r, "size", "delivery_name", "delivery_mobile", "delivery_email", "delivery_address", "delivery_pincode", "delivery_place");
        o.addProperty("_id", id("o"));
        o.addProperty("customer_id", s(c, "_id"));
        o.add("product", p);
        o.addProperty("coins", s(p, "coins"));
        o.addProperty("status", "placed");
        o.add("delivery_info", obj("delivery_status", "placed"));
        o.addProperty("created_at", now());
        JsonObject t = transact(c, -i(p, "coins"), "paid", "products", s(p, "_id"), 1, null);
        orders.add(o);
        return obj("purchase", obj("coins_after_txn", s(t, "coins_after_txn")));
    }

    private JsonObject leaderboard() {
        Map<String, Integer> spent = new HashMap<>();
        for (JsonObject t : passbook) if ("paid".equals(s(t, "txn_type"))) spent.merge(s(t, "customer_id"), i(t, "total_coins"), Integer::sum);
        List<String> ids = new ArrayList<>(spent.keySet());
        ids.sort((a, b) -> spent.get(b) - spent.get(a));
        JsonArray board = new JsonArray();
        for (String id : ids) {
            JsonObject c = customers.get(id), f = new JsonObject();
            for (String k : new String[]{"_id", "first_name", "last_name", "picture", "identity"}) if (c.has(k)) f.add(k, c.get(k));
            for (JsonElement b : config.getAsJsonArray("fan_badges")) {   // the highest tier the fan's spend reaches
                if (spent.get(id) >= i(b.getAsJsonObject(), "min_coins")) f.add("badge", b);
            }
            board.add(f);
        }
        JsonObject d = new JsonObject();
        if (board.size() > 0) d.add("fan_of_the_month", board.get(0));
        d.add("leader_board_users", board);
        return d;
    }

    private JsonObject ticket(Req r, String kind) {
        JsonObject t = new JsonObject();
        t.addProperty("_id", id("t"));
        t.addProperty("kind", kind);
        JsonObject c = optionalMe(r);
        if (c != null) t.addProperty("customer_id", s(c, "_id"));
        for (Map.Entry<String, String> e : r.form.entrySet()) t.addProperty(e.getKey(), e.getValue());
        tickets.add(t);
        return t;
    }

    // ---------------------------------------------------------------- helpers

    private static Reply ok(String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status_code", 200);
        body.addProperty("message", message);
        body.addProperty("error", false);
        body.add("error_messages", new JsonArray());
        if (data != null) body.add("data", data);
        return new Reply(200, body);
    }

    /** A new account: status_code 201, as the sign-up screens expect. */
    private static Reply created(String message, JsonElement data) {
        Reply reply = ok(message, data);
        JsonObject body = com.google.gson.JsonParser.parseString(reply.body).getAsJsonObject();
        body.addProperty("status_code", 201);
        return new Reply(200, body);
    }

    /** A sign-up turned down (e.g. an email already registered): status_code 202 and the reason in error_messages, as the sign-up screens read it. */
    private static Reply declined(String reason) {
        JsonObject body = obj("status_code", 202);
        body.addProperty("message", reason);
        body.addProperty("error", true);
        body.add("error_messages", strings(Collections.singletonList(reason)));
        return new Reply(200, body);
    }

    /** One page of a list, with the paging block under both names the models use. */
    private static JsonObject page(List<JsonObject> all, int page, int perPage) {
        if (page < 1) page = 1;
        if (perPage < 1) perPage = 10;
        int from = Math.min((page - 1) * perPage, all.size()), to = Math.min(from + perPage, all.size());
        JsonObject p = new JsonObject();
        p.addProperty("total", all.size());
        p.addProperty("per_page", perPage);
        p.addProperty("current_page", page);
        p.addProperty("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
        p.addProperty("from", to == 0 ? 0 : from + 1);
        p.addProperty("to", to);
        JsonObject d = obj("list", array(all.subList(from, to)));
        d.add("paginate_data", p);
        d.add("paginate", p);
        return d;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    private static List<JsonObject> filter(Iterable<JsonObject> items, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : items) if (value == null || value.isEmpty() || value.equals(s(o, field))) list.add(o);
        return list;
    }

    private static List<JsonObject> mine(List<JsonObject> items, JsonObject c) {
        return filter(items, "customer_id", s(c, "_id"));
    }

    private static List<JsonObject> reversed(List<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private static JsonObject copyInto(JsonObject target, Req r, String... fields) {
        for (String f : fields) if (r.p(f) != null) target.addProperty(f, r.p(f));
        return target;
    }

    private static JsonObject person(String id, String name) {
        JsonObject p = obj("_id", id);
        p.addProperty("name", name);
        return p;
    }

    private static JsonObject history(String status) {
        JsonObject h = obj("status", status);
        h.addProperty("executed_at", now());
        return h;
    }

    private String id(String prefix) {
        return prefix + "-" + (nextId++);   // the dash keeps them apart from the seed's ids
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static boolean has(JsonObject o, String key) {
        return s(o, key) != null && !s(o, key).isEmpty();
    }
}
