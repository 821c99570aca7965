// Stand-in for the LeTV/LeCloud player SDK ad library (com.letv.adlib.sdk.types.ArkAdReqParam): an ad request for the ad engine.
package com.letv.adlib.sdk.types;

import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;

import java.util.Map;

public class ArkAdReqParam {
    public enum AdReqType {
        REQ_Vod, REQ_Live, REQ_Loop, REQ_Offline
    }

    public enum LetvAdZoneType {
        SPLASH_SCREEN, FOCUS, BANNER, ALERT, KEYWORD, PREROLL, PAUSE, OVERLAY, FLOATBALL, TYPEBRAND, TYPETITLE, TEXTLINK
    }

    public String arkId;
    public AdReqType adReqType;
    public LetvAdZoneType adZoneType;
    public IPlayerStatusDelegate iPlayerStatusDelegate;
    public Map<String, String> dynamicParams;
    public String streamId;
    public String uuid;
    public String vlen;
    public String vid;
}
