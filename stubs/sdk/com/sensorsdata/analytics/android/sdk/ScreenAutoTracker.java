// Stand-in for Sensors Analytics (com.sensorsdata.analytics.android.sdk): a screen that names itself for the page-view event.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {
    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
