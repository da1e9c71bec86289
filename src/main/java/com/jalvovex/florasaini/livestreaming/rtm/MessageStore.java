/*
 * Keeps received RTM messages grouped by peer id, appending each new message to that peer's list
 * in arrival order.
 */
package com.jalvovex.florasaini.livestreaming.rtm;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {
    private Map<String, List<RtmMessage>> messages = new HashMap<>();

    /**
     * A peer's first message creates its list and later messages append to it, so duplicate
     * messages are all kept.
     */
    void addMessage(RtmMessage message, String peerId) {
        List<RtmMessage> messageList;
        boolean isExist = messages.containsKey(peerId);
        if (isExist) {
            messageList = messages.get(peerId);
        } else {
            messageList = new ArrayList<>();
        }

        if (messageList != null) {
            messageList.add(message);
        }

        if (!isExist)
            messages.put(peerId, messageList);
    }
}
