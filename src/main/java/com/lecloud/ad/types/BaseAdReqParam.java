/*
 * Holds the player-side settings for one ad request and converts them into the ad SDK's
 * ArkAdReqParam. Callers fill the public fields, including dynamicParams, and then call
 * getArkAdReqParam. That method maps the request type, copies the stream id, arkId and selected
 * dynamic values, and attaches a player-status delegate. The delegate reads mIPlayerStatus each
 * time the SDK asks for ad playback time, so the status object can be assigned after conversion.
 * The two nested enums pair each request type and ad zone with a fixed integer code.
 */
package com.lecloud.ad.types;

import android.content.Context;
import android.graphics.Rect;

import com.letv.adlib.sdk.types.ArkAdReqParam;
import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求环境参数
 */
public class BaseAdReqParam {
    public String sid;
    /**
     * 用户uid
     */
    public String uid;
    public String arkId = null;

    public Context context;

    /**
     * 广告类型
     */
    public BaseAdReqType adReqType = BaseAdReqType.REQ_Vod;

    /**
     * The delegate built in getArkAdReqParam reads this field on every call rather than capturing
     * it at conversion time; while it is null the delegate reports an ad time of 0.
     */
    public IPlayerStatus mIPlayerStatus;

    /**
     * 动态广告 参数
     */
    public Map<String, String> dynamicParams;

    public String streamId;

    /**
     * 广告区域类型
     */
    public BaseLetvAdZoneType adZoneType = BaseLetvAdZoneType.PREROLL;

    /**
     * 是否禁用广告 默认不禁用,要播广告
     */
    public boolean isDisableAd;

    /**
     * 是否禁用离线广告
     */
    public boolean isDisableOfflineAd = false;

    /**
     * 是否是VIP用户 默认是非VIP
     */
    public boolean isVIP = false;

    public boolean isUseToPlay = true;

    public boolean isFromPush = false;

    /**
     * 是否是推荐视频，默认false
     */
    public boolean isHotVideo = false;

    public boolean isTryLook = false;

    public boolean isVipMovie = false;

    /**
     * 是否禁用avd 默认开启avd
     */
    public boolean isDisableAVD = false;

    /**
     * 标记 是否是二维码播放
     */
    public boolean isFromQrCode = false;

    public boolean isOfflineAd = false;

    public boolean isLandscape = false;

    public boolean needMultiPreRoll = true;

    /**
     * 将对象封装成Ark引擎可识别的对象
     *
     * @return sdk参数
     */
    public ArkAdReqParam getArkAdReqParam() {
        ArkAdReqParam param = new ArkAdReqParam();
        param.arkId = this.arkId;
        // Each of the four request types maps to the SDK type of the same name; any other value,
        // including null, falls back to REQ_Vod.
        if (BaseAdReqType.REQ_Vod == this.adReqType) {
            param.adReqType = ArkAdReqParam.AdReqType.REQ_Vod;
        } else if (BaseAdReqType.REQ_Live == this.adReqType) {
            param.adReqType = ArkAdReqParam.AdReqType.REQ_Live;
        } else if (BaseAdReqType.REQ_Loop == this.adReqType) {
            param.adReqType = ArkAdReqParam.AdReqType.REQ_Loop;
        } else if (BaseAdReqType.REQ_Offline == this.adReqType) {
            param.adReqType = ArkAdReqParam.AdReqType.REQ_Offline;
        } else {
            param.adReqType = ArkAdReqParam.AdReqType.REQ_Vod;
        }
        param.adZoneType = ArkAdReqParam.LetvAdZoneType.PREROLL;
        param.iPlayerStatusDelegate = new IPlayerStatusDelegate() {
            @Override
            public void pauseVideo() {

            }

            @Override
            public void resumeVideo() {

            }

            @Override
            public Rect getPlayerRect() {
                return null;
            }

            @Override
            public int getVideoCurrentTime() {
                return 0;
            }

            @Override
            public int getCurADPlayerCurTime() {
                // This refers to the enclosing instance's field, so a status that is set or
                // replaced after conversion is seen here.
                return mIPlayerStatus == null ? 0 : mIPlayerStatus.getCurADPlayerCurTime();
            }

            @Override
            public void WriteLog(String aKey, String aVersion, String aLog) {
            }
        };

        param.dynamicParams = new HashMap<String, String>();
        // dynamicParams is dereferenced directly, so it must be set before this call; keys that
        // are absent simply yield null values.
        String vid = this.dynamicParams.get("vid");
        String vlen = this.dynamicParams.get("vlen");
        String uuid = this.dynamicParams.get("uuid");
        String py = this.dynamicParams.get("py");
        String androidId = this.dynamicParams.get("androidId");
        // The Ark stream id comes from sid. vid, vlen and uuid become typed fields, and only
        // androidId is copied into the new map.
        param.streamId = this.sid;
        param.uuid = uuid;
        param.vlen = vlen;
        param.vid = vid;
        param.dynamicParams.put("androidId", androidId);

        return param;
    }

    /**
     * 参数或播放状态为空时返回null，否则原样返回参数
     *
     */
    public ArkAdReqParam setIPlayerStatus(ArkAdReqParam param, IPlayerStatus mIPlayerStatus) {
        if (param == null || mIPlayerStatus == null) {
            return null;
        }
        return param;
    }

    /**
     * 请求类型 点播/直播/轮播/离线
     */
    public enum BaseAdReqType {
        /**
         * value() returns the fixed code given here, which runs from 0 to 3 in declaration order.
         */
        REQ_Vod(0), REQ_Live(1), REQ_Loop(2), REQ_Offline(3);
        private int _value;

        private BaseAdReqType(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }
    }

    /**
     * 广告区域类型
     */
    public enum BaseLetvAdZoneType {
        /**
         * Codes run from 0 to 11 in declaration order, so PREROLL, the default zone, is 5.
         */
        SPLASH_SCREEN(0), FOCUS(1), BANNER(2), ALERT(3), KEYWORD(4), PREROLL(5),
        PAUSE(6), OVERLAY(7), FLOATBALL(8), TYPEBRAND(9), TYPETITLE(10), TEXTLINK(11);
        private int _value;

        private BaseLetvAdZoneType(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }
    }
}
