/*
 * Turns a JSON payload, given as raw response bytes or as a string, into an instance of the
 * requested class with the shared Gson from GsonHolder.
 */
package net.torritra.wisdomtree.parent.common.mvp.network;

import com.android.volley.NetworkResponse;

import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;

public class Parser {

    public static <T> T parse(NetworkResponse response, Class<T> t) {
        // The bytes are decoded with the platform default charset before Gson sees them.
        String json = new String(response.data);
        return GsonHolder.getGson().fromJson(json, t);
    }

    public static <T> T parse(String json, Class<T> t) {
        return GsonHolder.getGson().fromJson(json, t);
    }
}
