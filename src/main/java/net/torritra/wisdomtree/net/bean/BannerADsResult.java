/*
 * Banner ad response with two lists of the same BannerImg shape, data and pics. BannerImg is a
 * static nested Serializable class, so one item can be Java-serialized without an enclosing result
 * instance.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class BannerADsResult extends BaseResult implements Serializable{
    public List<BannerImg> data;
    public List<BannerImg> pics;

    public static class BannerImg implements Serializable {

        public long close_time;
        public String closeCallBack;

        /**
         * Maps from an Integer key to string arrays, all null until filled, so readers must check
         * for null before iterating.
         */
        public HashMap<Integer, String[]> exposure = null;
        public HashMap<Integer, String[]> playCallback = null;
        public HashMap<Integer, String[]> click_callback = null;

        public String ownercode;
        public String id;
        public String target;
        public String avatar;
        public String url;
        public String title;
        public String point;
        public int is_pay;
        public int type;
        public int jumpType;
        public String keyWord;
        public TargetNativeInfo targetNative;
        public int is_exposure;
        public String deepLink;
        public String http_method;
        public String exposure_url;
        public String exposure_callback_url;
        public String click_callback_url;
        public String videoPath;
        public boolean videoFlag;
        /**
         * Defaults to 0, which makes getScrollDuration return 0 when the field is absent.
         */
        public float duration = 0;
        public int position;
        public int countType;
        public String picRatio;
        public int adType;
        public int year;
        public int month;
        public int freq;
        public int carousel_type;
        /**
         * Scales duration by 1000 and truncates to int: 2.5 gives 2500, and 1.0005 gives 1000
         * because the fraction is dropped by the cast.
         */
        public int getScrollDuration() {
            return (int) (duration * 1000);
        }
    }

}
