/*
 * Describes a WebView destination by id, type, title, URL and icon. Extra parameters are gathered
 * in WebViewExtend as string pairs.
 */
package net.torritra.wisdomtree.core.bean.bundle;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * WebView 跳转目标
 */
public class WebViewTarget {
    public int id;
    public int type;
    public String title;
    public String url;
    public WebViewExtend extend;
    public int rightIcon;

    /**
     * H5 extend 参数
     */
    public final static class WebViewExtend {

        public HashMap<String, String> extendParams;

        public WebViewExtend() {
            extendParams = new HashMap<>();
        }

        /**
         * Turns each value into a string. Strings are kept as they are, numbers and booleans go
         * through String.valueOf (3 becomes "3"), and anything else, null included, goes to Gson
         * JSON. A repeated key replaces the earlier value, and the method returns this so calls
         * chain.
         */
        public WebViewExtend addParam(String key, Object value) {

            if (value instanceof String) {
                extendParams.put(key, (String) value);
            } else if (value instanceof Number || value instanceof Boolean) {
                extendParams.put(key, String.valueOf(value));
            } else {
                extendParams.put(key, new Gson().toJson(value));
            }
            return this;
        }
    }
}
