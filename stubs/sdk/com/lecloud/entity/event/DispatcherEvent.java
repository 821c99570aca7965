// Stand-in for the LeCloud player SDK (com.lecloud.entity.event.DispatcherEvent): describes a network error for the log.
package com.lecloud.entity.event;

import com.android.volley.VolleyError;

public class DispatcherEvent {
    public static String parseVolleyError(VolleyError error) {
        if (error == null) {
            return "";
        }
        String status = error.networkResponse != null ? " status " + error.networkResponse.statusCode : "";
        return error.getClass().getSimpleName() + status + ": " + error.getMessage();
    }
}
