package com.jalvovex.florasaini.livestreaming.client;

/**
 * What the live engine was last told: the client role, our uid in the channel and the channel
 * joined (null when none).
 */
public class EngineConfig {

    public int clientRole;
    public int uid;
    public String channel;

    public void reset() {
        channel = null;
    }
}
