// Stand-in for the app's backend: the parts of PubNub's REST protocol the live, call and comment
// screens use through the real pubnub-gson client (publish, subscribe long-poll, history, time,
// presence leave/heartbeat), for a PNConfiguration whose origin is this server and secure is off.
package com.jalvovex.florasaini.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvovex.florasaini.backend.BackendServer.Reply;
import com.jalvovex.florasaini.backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PubSub {

    /** How long a subscribe call waits for a message before answering with none. */
    private static final long POLL_MILLIS = 20_000;

    private final List<JsonObject> log = new ArrayList<>();   // every message, oldest first
    private long lastTimetoken;

    static boolean handles(String path) {
        return path.startsWith("/publish/") || path.startsWith("/v2/subscribe/") || path.startsWith("/v2/history/")
                || path.startsWith("/time/") || path.startsWith("/v2/presence/");
    }

    Reply handle(Req r) {
        String[] seg = r.path.substring(1).split("/");
        if (seg[0].equals("publish")) return publish(r, seg);
        if (seg[1].equals("subscribe")) return subscribe(r, Req.decode(seg[3]));
        if (seg[1].equals("history")) return history(r, Req.decode(seg[5]));
        if (seg[0].equals("time")) return new Reply(200, array(new com.google.gson.JsonPrimitive(timetoken())));
        JsonObject ok = new JsonObject();   // presence: leave and heartbeat
        ok.addProperty("status", 200);
        ok.addProperty("message", "OK");
        ok.addProperty("service", "Presence");
        return new Reply(200, ok);
    }

    /** GET /publish/{pub}/{sub}/0/{channel}/0/{message as JSON}. */
    private Reply publish(Req r, String[] seg) {
        String channel = Req.decode(seg[4]);
        JsonElement message = JsonParser.parseString(Req.decode(seg[6]));
        JsonObject m = new JsonObject();
        synchronized (this) {
            long tt = timetoken();
            m.addProperty("a", "1");
            m.addProperty("f", 0);
            m.addProperty("i", r.query.get("uuid"));
            JsonObject p = new JsonObject();
            p.addProperty("t", String.valueOf(tt));
            p.addProperty("r", 1);
            m.add("p", p);
            m.addProperty("k", seg[2]);
            m.addProperty("c", channel);
            m.add("d", message);
            log.add(m);
            notifyAll();
            return new Reply(200, array(new com.google.gson.JsonPrimitive(1), new com.google.gson.JsonPrimitive("Sent"),
                    new com.google.gson.JsonPrimitive(String.valueOf(tt))));
        }
    }

    /** tt=0 returns the current timetoken; otherwise waits for messages newer than tt. */
    private synchronized Reply subscribe(Req r, String channels) {
        long since = Long.parseLong(r.query.getOrDefault("tt", "0"));
        List<String> wanted = Arrays.asList(channels.split(","));
        String skipUuid = null;
        Matcher f = Pattern.compile("uuid\\s*!=\\s*'([^']*)'").matcher(r.query.getOrDefault("filter-expr", ""));
        if (f.find()) skipUuid = f.group(1);
        JsonArray found = new JsonArray();
        long deadline = System.currentTimeMillis() + POLL_MILLIS;
        long cursor = since == 0 ? timetoken() : since;
        while (since != 0) {
            for (JsonObject m : log) {
                long tt = Long.parseLong(m.getAsJsonObject("p").get("t").getAsString());
                if (tt > since && wanted.contains(m.get("c").getAsString())
                        && (skipUuid == null || !skipUuid.equals(Api.s(m, "i")))) {
                    found.add(m);
                    cursor = Math.max(cursor, tt);
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (found.size() > 0 || left <= 0) break;
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(cursor));
        t.addProperty("r", 1);
        JsonObject body = new JsonObject();
        body.add("t", t);
        body.add("m", found);
        return new Reply(200, body);
    }

    /**
     * PubNub's v2 history: the channel's messages older than `start` (exclusive) and from `end` on
     * (inclusive), at most `count` (100 at most) of them, the newest ones unless `reverse` asks for
     * the oldest; always oldest first, with the first and last message's timetokens.
     */
    private synchronized Reply history(Req r, String channel) {
        int count = Math.min(100, Integer.parseInt(r.query.getOrDefault("count", "100")));
        boolean withTokens = "true".equals(r.query.get("include_token"));
        long before = Long.parseLong(r.query.getOrDefault("start", String.valueOf(Long.MAX_VALUE)));
        long from = Long.parseLong(r.query.getOrDefault("end", "0"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : log) {
            long tt = Long.parseLong(m.getAsJsonObject("p").get("t").getAsString());
            if (channel.equals(m.get("c").getAsString()) && tt < before && tt >= from) mine.add(m);
        }
        mine = "true".equals(r.query.get("reverse")) ? mine.subList(0, Math.min(count, mine.size()))
                : mine.subList(Math.max(0, mine.size() - count), mine.size());
        JsonArray messages = new JsonArray();
        for (JsonObject m : mine) {
            if (withTokens) {
                JsonObject e = new JsonObject();
                e.add("message", m.get("d"));
                e.addProperty("timetoken", Long.parseLong(m.getAsJsonObject("p").get("t").getAsString()));
                messages.add(e);
            } else {
                messages.add(m.get("d"));
            }
        }
        String start = mine.isEmpty() ? "0" : mine.get(0).getAsJsonObject("p").get("t").getAsString();
        String end = mine.isEmpty() ? "0" : mine.get(mine.size() - 1).getAsJsonObject("p").get("t").getAsString();
        return new Reply(200, array(messages, new com.google.gson.JsonPrimitive(Long.parseLong(start)),
                new com.google.gson.JsonPrimitive(Long.parseLong(end))));
    }

    /** PubNub timetokens count 100-nanosecond steps; each one handed out is larger than the last. */
    private synchronized long timetoken() {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10_000);
        return lastTimetoken;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
