/*
 * Wraps one shared Gson for the network layer: toJson serializes request objects, parseResponse
 * decrypts a reply with the cached key when asked and parses it into the target class, and
 * getTypeArgument finds the class a callback is declared for.
 */
package net.torritra.wisdomtree.net;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.torritra.utils.AesUtils;
import net.torritra.utils.Logger;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;

public class JsonHelper {

    // 定义日志标签
    private static final String TAG = JsonHelper.class.getSimpleName();

    private static JsonHelper instance = new JsonHelper();
    private Gson gson = new Gson();

    /**
     * 获取单例
     *
     * @return 返回结果
     */
    public static JsonHelper getInstance() {

        // 返回单例对象
        return instance;
    }

    /**
     * Returns an empty string rather than throwing when serialization fails.
     */
    public String toJson(Object object) {

        String str = "";

        try {

            str = gson.toJson(object);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return str;
    }

    public <T> T parseResponse(Context context, String result, Class<T> cls, boolean boolAES, String requesturl)
            throws Exception {

        try {

            Logger.verbose(TAG, "josn result before:" + result);
        } catch (Throwable e) {

            e.printStackTrace();
        }

        if (boolAES) {

            // The key is fetched from CachedConfigReader on each call; decryption failures
            // propagate to the caller.
            result = AesUtils.decrypt(CachedConfigReader.getKey(context), result);
        }

        Logger.info(TAG, "RESULT:" + requesturl + "-->" + cls.getSimpleName()
                + "-->josn result after:" + result);

        return gson.fromJson(result, cls);
    }

    /**
     * Reads the first type argument of the first interface the object's class declares; returns
     * null when there is none or it is not a plain class.
     */
    @SuppressWarnings("unchecked")
    public <T> Class<T> getTypeArgument(Object object) {

        Class<T> entityClass = null;

        try {

            Type type = object.getClass().getGenericInterfaces()[0];
            Type trueType = ((ParameterizedType) type).getActualTypeArguments()[0];
            entityClass = (Class<T>) trueType;
        } catch (Throwable e) {

        }

        return entityClass;
    }
}
