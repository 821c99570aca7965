/*
 * Holds navigation parameters as a string-to-string map that round-trips through Gson.
 * getParamsBean rebuilds it from the JSON stored under the bundle key json_params, and toString
 * serializes it back to JSON. addParam flattens each value to a string, and the typed getters turn
 * strings back into values, returning a default when the key is absent.
 */
package net.torritra.wisdomtree.core.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

import net.torritra.utils.StringUtils;

public class BundleParamsBean extends HashMap<String, String> {

    /**
     * Strings are stored unchanged, and numbers and booleans go through String.valueOf, so 3
     * becomes "3". Everything else, null included, is stored as Gson JSON. Returns this so calls
     * chain.
     */
    public BundleParamsBean addParam(String key, Object value) {
        if (value instanceof String) {
            put(key, (String) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            put(key, String.valueOf(value));
        } else {
            put(key, new Gson().toJson(value));
        }
        return this;
    }

    public int getIntParam(String key) {
        return containsKey(key) ? StringUtils.toInt(get(key)) : 0;
    }

    public long getLongParam(String key) {
        return containsKey(key) ? StringUtils.toLong(get(key)) : 0L;
    }

    public int getIntParam(String key, int defValue) {
        return containsKey(key) ? StringUtils.toInt(get(key), defValue) : defValue;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a stored "1" reads as
     * false.
     */
    public boolean getBooleanParam(String key) {
        return containsKey(key) ? Boolean.parseBoolean(get(key)) : false;
    }

    public String getStrParam(String key) {
        return containsKey(key) ? get(key) : "";
    }

    /**
     * A missing key and JSON that Gson cannot parse both yield null. The result is cast unchecked
     * to the caller's T.
     */
    public <T> T getObjectParam(String key, Class type) {
        try {
            if (containsKey(key)) {
                return (T) new Gson().fromJson(get(key), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overload for generic targets such as a Gson TypeToken's type, with the same null result on a
     * missing key or parse failure.
     */
    public <T> T getObjectParam(String key, Type type) {
        try {
            if (containsKey(key)) {
                return (T) new Gson().fromJson(get(key), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, not an empty bean, when the bundle is null or json_params is missing or empty.
     */
    public static BundleParamsBean getParamsBean(Bundle bundle) {
        BundleParamsBean bean = null;
        if (bundle != null) {
            String json = bundle.getString("json_params");
            if (!TextUtils.isEmpty(json)) {
                bean = new Gson().fromJson(json, BundleParamsBean.class);
            }
        }
        return bean;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
