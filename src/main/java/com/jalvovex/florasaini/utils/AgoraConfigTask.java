package com.jalvovex.florasaini.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovex.florasaini.models.agoramodel.AgoraData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks Agora how many people are in the live channel and hands the count to the handler as a
 * message with arg1 = 1 and the count in obj. Nothing is sent when the channel cannot be read.
 */
public class AgoraConfigTask extends AsyncTask<Void, Void, Integer> {

    private final Handler handler;
    private final String channelKey;
    private final int agoraUid;

    public AgoraConfigTask(Context context, Handler handler, AgoraData agoraData, int agoraUid) {
        this.handler = handler;
        this.channelKey = AppUtils.buildChannelKey(agoraData);
        this.agoraUid = agoraUid;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        JSONObject reply = new AuthJsonParser().requestJsonWithCredentials(
                "https://api.agora.io/dev/v1/channel/user/" + channelKey, "GET", null, 1);
        return reply == null ? null : connectedCount(reply, agoraUid);
    }

    /**
     * Broadcasters plus audience. The viewer's own uid is counted once: it is added when the
     * channel does not list it yet.
     */
    static Integer connectedCount(JSONObject reply, int ownUid) {
        JSONObject data = reply.optJSONObject("data");
        if (data == null || !data.optBoolean("channel_exist"))
            return null;
        JSONArray broadcasters = data.optJSONArray("broadcasters");
        JSONArray audience = data.optJSONArray("audience");
        int count = (broadcasters != null ? broadcasters.length() : 0)
                + data.optInt("audience_total", audience != null ? audience.length() : 0);
        boolean listed = contains(broadcasters, ownUid) || contains(audience, ownUid);
        return listed ? count : count + 1;
    }

    private static boolean contains(JSONArray uids, int uid) {
        if (uids == null)
            return false;
        for (int i = 0; i < uids.length(); i++) {
            if (uids.optInt(i) == uid)
                return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Integer count) {
        if (count == null)
            return;
        Message message = new Message();
        message.arg1 = 1;
        message.obj = count;
        handler.sendMessage(message);
    }
}
