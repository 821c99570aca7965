/*
 * The response is a list of ad items, each with a picture, link and title, a long close time and
 * an integer frequency.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.util.ArrayList;

public class GetCircleAdsRes extends ArrayList<GetCircleAdsRes.GetCircleAdsItem> {
    public class GetCircleAdsItem {
        public String id;
        public String pic;
        public String url;
        public String title;
        public long close_time;
        public int freq;
    }
}
