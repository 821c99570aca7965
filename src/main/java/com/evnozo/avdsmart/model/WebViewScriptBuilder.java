/*
 * Builds a JavaScript call string from a JSON payload, a type and an element id, and logs each
 * call.
 */
package com.evnozo.avdsmart.model;

import android.util.Log;

import org.json.JSONObject;

public class WebViewScriptBuilder {
    private JSONObject data;
    private String elementId;
    private String type;

    public String buildScript(String functionName) {
        Log.d("TransparentWebView", functionName + " with type " + this.type + " and id " + this.elementId);
        // Data is inserted as raw JSON text, while type and id become double-quoted string
        // arguments. For example, show with type a and id b gives show({...}, "a", "b");.
        return String.format("%s(%s, \"%s\", \"%s\");", functionName, this.data.toString(),
                this.type,this.elementId);
    }
}
