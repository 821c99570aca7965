/*
 * Loading ad response with a list of LoadingAd entries and one LogoInfo. Each LoadingAd holds
 * display timing, click target parts, picture and web domains, exposure and click callback data,
 * and a toString for logs.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadingAdResult extends BaseResult {
    public ArrayList<LoadingAd> data;
    public LogoInfo logo;


    public class LoadingAd implements Serializable {


        /**
         * Separate from ad_type below; nothing here keeps the two fields in step.
         */
        public int adType;
        public String signature;

        public int id;
        public String ownercode;
        public String ad_name;
        public int ad_show_time;
        public int ad_type;
        public int start_page_type;
        public int is_click;
        public int click_type;
        public String click_link_domain;
        public String click_link_path;
        public String click_app_code;
        public int is_skip_show;
        public String ad_start_time;
        public String ad_end_time;
        public int show_num;
        public String pic_domain;
        public String ad_picture;
        public String ad_web;
        public String web_domain;
        /**
         * Integer-keyed maps of string arrays, null until filled, so check before use.
         */
        public HashMap<Integer, String[]> exposure = null;
        public HashMap<Integer, String[]> click_callback = null;
        public int is_exposure;
        public String http_method;
        public String exposure_url;
        public String exposure_callback_url;
        public String click_callback_url;
        public int carousel_type;
        public int countType;
        public String keyWord;
        public String closeCallBack;
        public String deepLink;

        /**
         * An int here, while BannerImg keeps duration as a float.
         */
        public int duration;
        public String point;

        /**
         * Builds a one-line summary for logging. It leaves out ownercode, the exposure and
         * click_callback maps, countType, keyWord, closeCallBack, deepLink and point, so a field
         * must be added here by hand to appear in logs.
         */
        @Override
        public String toString() {
            return "LoadingAd{" +
                    "id=" + id +
                    ", ad_name='" + ad_name + '\'' +
                    ", ad_show_time=" + ad_show_time +
                    ", ad_type=" + ad_type +
                    ", start_page_type=" + start_page_type +
                    ", is_click=" + is_click +
                    ", click_type=" + click_type +
                    ", click_link_domain='" + click_link_domain + '\'' +
                    ", click_link_path='" + click_link_path + '\'' +
                    ", click_app_code='" + click_app_code + '\'' +
                    ", is_skip_show=" + is_skip_show +
                    ", ad_start_time='" + ad_start_time + '\'' +
                    ", ad_end_time='" + ad_end_time + '\'' +
                    ", show_num=" + show_num +
                    ", pic_domain='" + pic_domain + '\'' +
                    ", ad_picture='" + ad_picture + '\'' +
                    ", ad_web='" + ad_web + '\'' +
                    ", web_domain='" + web_domain + '\'' +
                    ", is_exposure=" + is_exposure +
                    ", http_method='" + http_method + '\'' +
                    ", exposure_url='" + exposure_url + '\'' +
                    ", exposure_callback_url='" + exposure_callback_url + '\'' +
                    ", click_callback_url='" + click_callback_url + '\'' +
                    ", duration=" + duration +
                    ", carousel_type=" + carousel_type +
                    ", adType=" + adType +
                    ", signature=" + signature +
                    '}';
        }
    }

    public class LogoInfo {
        public String file_domain;
        public int id;
        public String bottom_pic;
        /**
         * A String here, while the request beans carry school ids as ints.
         */
        public String school_id;
        public String content;
        public String logo_pic;

    }

}
