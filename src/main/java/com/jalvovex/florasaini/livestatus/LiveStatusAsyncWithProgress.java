/*
 * Performs the same channel live check as LiveStatusAsyncTask and sends the same message to the
 * Handler. It differs in two ways: a loading dialog is created in the constructor, shown in
 * onPreExecute and dismissed just before the message is sent. Each request outcome is also sent as
 * an analytics event under logCategory. Because the dialog is shown and dismissed in the pre- and
 * post-execute steps, it covers the whole network request.
 */
package com.jalvovex.florasaini.livestatus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.AuthJsonParser;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatusAsyncWithProgress extends AsyncTask {
    private final String tag = LiveStatusAsyncWithProgress.class.getSimpleName();
    private Context context;
    private Handler handler;
    private int callbackWhat;
    private int attempts = 0;
    private Boolean result = false;
    private String channelName = "";
    private LoadingDialog2 loadingDialog;
    /**
     * Category used for every analytics event this task sends.
     */
    private String logCategory = "HomeScreen LiveStatusAsyncWithProgress";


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
    public LiveStatusAsyncWithProgress(Context context, Handler handler, int callbackWhat, AgoraData agoraData) {
        this.context = context;
        this.handler = handler;
        this.callbackWhat = callbackWhat;
        this.channelName = AppUtils.buildChannelKey(agoraData);
        // Built with the caller's context, so that context must be able to display a dialog.
        this.loadingDialog = new LoadingDialog2(context, "Loading...");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the calling thread before the request starts, so the user sees progress for the
        // whole check.
        loadingDialog.show();
    }


    /**
     * Uses the same rules as the plain task: true only when data has channel_exist and a non-empty
     * broadcasters array, and channel_exist is true. A success event is sent only when those
     * fields are present, so a response without them gives false and sends no event at all. A null
     * response or a parse error sends a failure event, and a parse error returns the false result
     * field.
     */
    protected Boolean fetchChannelStatus(String... params) {
        Boolean isLive = false;
        JSONObject response = new AuthJsonParser().requestJsonWithCredentials("https://api.agora.io/dev/v1/channel/user/" + channelName, "GET", null, 1);
        if (response != null) {
            try {
                JSONObject data = response.getJSONObject("data");
                if (data != null && data.has("channel_exist") && data.has("broadcasters") && data.optJSONArray("broadcasters").length() != 0) {
                    isLive = data.optBoolean("channel_exist");
                    AppUtils.sendAnalyticsEvent(logCategory, "Agora Channel API : ", "Success");
                }
            } catch (JSONException e) {
                AppUtils.sendAnalyticsEvent(logCategory, "Agora Channel API : ", "Failure : " + e.getMessage());
                e.printStackTrace();
                return result;
            }
        } else {
            AppUtils.sendAnalyticsEvent(logCategory, "Agora Channel API : ", "Failure : jsonObject null");
        }
        return isLive;
    }


    /**
     * Dismisses the dialog before sending, so it closes whether the answer is true or false. Then
     * exactly one message is sent, with arg1 set to 1 or 0 to match the Boolean.
     */
    protected void deliverResult(Boolean obj) {
        super.onPostExecute(obj);
        loadingDialog.dismiss();
        if (obj == true) {
            Message message = new Message();
            message.obj = obj;
            message.arg1 = 1;
            message.what = callbackWhat;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.obj = obj;
            message.arg1 = 0;
            message.what = callbackWhat;
            handler.sendMessage(message);
        }
    }


}
