/*
 * Checks on a background thread whether the channel built from the given AgoraData currently has
 * broadcasters, then reports the answer from onPostExecute. The message sent carries the
 * constructor's callbackWhat, the Boolean in obj, and 1 or 0 in arg1.
 */
package com.jalvovex.florasaini.livestatus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.AuthJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a channel's live status on a worker thread and posts the answer to the given Handler. The
 * execute arguments are not read.
 */
public class LiveStatusAsyncTask extends AsyncTask {
    private final String tag = LiveStatusAsyncTask.class.getSimpleName();
    private Context context;
    private Handler handler;
    private int callbackWhat;
    private int requestId = 0;
    /**
     * Returned when the response cannot be parsed; nothing here changes it, so it stays false.
     */
    private Boolean result = false;
    private String channelName = "";

    /* Runs on the worker thread */
    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchChannelStatus();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Boolean) o);
    }


    /* constructor */
    public LiveStatusAsyncTask(Context context, Handler handler, int callbackWhat, AgoraData agoraData) {
        this.context = context;
        this.handler = handler;
        this.callbackWhat = callbackWhat;
        // The channel key is built once here and reused in the request path.
        this.channelName = AppUtils.buildChannelKey(agoraData);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    /**
     * Returns true only when the response has a data object with channel_exist and a non-empty
     * broadcasters array, and channel_exist is true. A null response, missing fields or an empty
     * array give false. A parse error returns result, which is false.
     */
    protected Boolean fetchChannelStatus(String... params) {
        Boolean isLive = false;
        JSONObject response = new AuthJsonParser().requestJsonWithCredentials("https://api.agora.io/dev/v1/channel/user/" + channelName, "GET", null, 1);
        if (response != null) {
            try {
                JSONObject data = response.getJSONObject("data");
                if (data != null && data.has("channel_exist") && data.has("broadcasters") && data.optJSONArray("broadcasters").length() != 0) {
                    isLive = data.optBoolean("channel_exist");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return result;
            }
        }
        return isLive;
    }


    /**
     * Exactly one message is sent either way. arg1 mirrors the Boolean, so the receiver can branch
     * on it without reading obj.
     */
    protected void deliverResult(Boolean obj) {
        super.onPostExecute(obj);
        if (obj == true) {
            Message message = new Message();
            message.what = callbackWhat;
            message.obj = obj;
            message.arg1 = 1;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = callbackWhat;
            message.obj = obj;
            message.arg1 = 0;
            handler.sendMessage(message);
        }
    }


}
