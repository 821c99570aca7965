// Stand-in for Sensors Analytics 1.x (com.sensorsdata.analytics.android.sdk.SensorsDataAPI): events, super properties,
// login id and profile kept in memory; flush moves the queued events to the sent list; nothing leaves the machine.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAPI {
    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN
    }

    private static SensorsDataAPI instance;

    private final String serverUrl;
    private final DebugMode debugMode;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject profile = new JSONObject();
    private final List<AutoTrackEventType> autoTrack = new ArrayList<AutoTrackEventType>();
    private final List<JSONObject> queue = new ArrayList<JSONObject>();
    private final List<JSONObject> sent = new ArrayList<JSONObject>();
    private boolean editingVTrack;
    private String loginId;

    private SensorsDataAPI(String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, String configureUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI(serverUrl, debugMode);
        }
        return instance;
    }

    // Before the four-argument call this is an instance that only records.
    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataAPI(null, DebugMode.DEBUG_OFF);
        }
        return instance;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.clear();
        autoTrack.addAll(types);
    }

    public synchronized void enableEditingVTrack() {
        editingVTrack = true;
    }

    public synchronized void login(String id) {
        loginId = id;
    }

    public synchronized void profileSet(JSONObject properties) {
        merge(profile, properties);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            JSONObject props = new JSONObject();
            merge(props, superProperties);
            merge(props, properties);
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("login_id", loginId);
            event.put("properties", props);
            queue.add(event);
            if (debugMode != DebugMode.DEBUG_OFF) {
                Log.d("SA", event.toString());
            }
        } catch (JSONException e) {
            Log.w("SA", "event not recorded: " + eventName, e);
        }
    }

    public void trackViewScreen(String url, JSONObject properties) {
        JSONObject props = new JSONObject();
        try {
            merge(props, properties);
            if (url != null) {
                props.put("$url", url);
            }
        } catch (JSONException e) {
            // url left out
        }
        track("$AppViewScreen", props);
    }

    public synchronized void flush() {
        sent.addAll(queue);
        queue.clear();
    }

    // Lets the page record events: window.sensorsdata.track(name, propertiesJson).
    public void showUpX5WebView(WebView webView) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void track(String eventName, String propertiesJson) {
                try {
                    SensorsDataAPI.this.track(eventName, propertiesJson != null ? new JSONObject(propertiesJson) : null);
                } catch (JSONException e) {
                    SensorsDataAPI.this.track(eventName, null);
                }
            }
        }, "sensorsdata");
    }

    private static void merge(JSONObject to, JSONObject from) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            try {
                to.put(k, from.opt(k));
            } catch (JSONException e) {
                // skipped
            }
        }
    }
}
