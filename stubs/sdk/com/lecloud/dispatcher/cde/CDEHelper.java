// Stand-in for the LeCloud player SDK (com.lecloud.dispatcher.cde.CDEHelper): the CDE is LeCloud's local streaming proxy; there is none here, so the
// play URL is answered as it is ({"playUrl": url, "errCode": 0}).
package com.lecloud.dispatcher.cde;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CDEHelper {
    static final String TAG = "CDEHelper";

    final Engine mCdeHelper = new Engine();

    static final class Engine {
        private final Set<String> playing = new HashSet<String>();

        synchronized String getPlayUrlSync(String url) {
            return getPlayUrlSync(url, null);
        }

        synchronized String getPlayUrlSync(String url, String other) {
            playing.add(url);
            try {
                return new JSONObject().put("playUrl", url).put("errCode", 0).toString();
            } catch (JSONException e) {
                return null;
            }
        }

        synchronized void stopPlay(String url) {
            playing.remove(url);
        }
    }
}
