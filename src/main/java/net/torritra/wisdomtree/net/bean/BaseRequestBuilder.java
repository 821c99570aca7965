/*
 * Wraps a request into an envelope whose data field holds the request JSON encrypted by AesUtils,
 * using the key from CachedConfigReader, alongside the device uuid from ScreenUtils. One overload
 * returns the envelope object. The other returns the envelope already serialized by JsonHelper, or
 * passes the input through unchanged when encryption is off.
 */
package net.torritra.wisdomtree.net.bean;

import android.content.Context;
import android.text.TextUtils;

import net.torritra.utils.AesUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.net.JsonHelper;
import net.torritra.wisdomtree.net.cache.CachedConfigReader;


public class BaseRequestBuilder {
    public String data;
    public String uuid;
    private static final String TAG = BaseRequestBuilder.class.getSimpleName();

    public void initUUID(Context context) {
        uuid = ScreenUtils.getUuid(context);
    }

    /**
     * Returns true only when encryption produced a non-empty string; an exception from AesUtils
     * propagates to the caller and leaves data unchanged.
     */
    public boolean buildData(Context context, String jsonStr) throws Exception {
        data = AesUtils.encrypt(CachedConfigReader.getAesKey(context), jsonStr);
        return !TextUtils.isEmpty(data);
    }

    /**
     * With bEnc false the source string is returned as is; with bEnc true the result is the JSON
     * of a builder holding uuid and the encrypted data.
     */
    public static String buildAESData(Context context, String sourceData, boolean bEnc) {

        BaseRequestBuilder builder = null;
        String requestData = "";
        if (bEnc) {
            builder = new BaseRequestBuilder();
            builder.initUUID(context);
            try {
                if (bEnc) {
                    builder.buildData(context, sourceData);
                } else {
                    builder.data = sourceData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestData = JsonHelper.getInstance().toJson(builder);
        } else {
            requestData = sourceData;
        }
        return requestData;
    }

    /**
     * Logs the plain request JSON, then encrypts it. Because initUUID runs after buildData inside
     * the same try, an encryption exception leaves both data and uuid null in the returned
     * builder.
     */
    public static BaseRequestBuilder buildAESData(Context context, Object dataObject) {
        String jsonStr = JsonHelper.getInstance().toJson(dataObject);
        Logger.d(TAG, "REQUEST:" + jsonStr);

        BaseRequestBuilder builder = new BaseRequestBuilder();
        try {
            builder.buildData(context, jsonStr);
            builder.initUUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
