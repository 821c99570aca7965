/*
 * Lazily creates one shared Gson, checking again under a class lock before building it.
 */
package net.torritra.wisdomtree.parent.common.mvp.util;

import com.google.gson.Gson;

public class GsonHolder {

    private static Gson gson;

    public static Gson getGson() {

        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
