/*
 * Response that extends BaseResult and lists ad slots. Each BannerImg slot carries display
 * settings (ad type, duration, frequency, order, jump type) and a list of Admodel ads. Each ad
 * carries its picture, link, native target and two maps of report strings, one for exposure and
 * one for clicks. GrowListResult reuses BannerImg, so one entry there can carry a whole slot.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.TargetNativeInfo;

/**
 * ugc广告位
 */
public class UgcADsResult extends BaseResult {
    public List<BannerImg> pics;

    /**
     * 成长列表广告位
     */
    public class BannerImg  implements Serializable {
        public int adType; //广告的类型
        /**
         * Duration is a float, so it can hold fractional values, unlike the int freq and order
         * fields.
         */
        public float duration; //时间
        public int freq;
        public String title;
        public String ownercode;
        public String tag_pic;//标签图片

        public String deepLink;
        public String closeCallBack;//关闭的回调
        public String http_method;//请求方式
        public String classfication;

        public int jumpType; //二次跳转方式

        public int order;                    //排序
        public String instructions;                 //说明，
        public String is_essence;                 //是否精华

        /**
         * Starts as an empty list, so a slot with no ads can be iterated without a null check.
         */
        public List<Admodel> ads = new ArrayList<>();
    }

    /**
     * Also a non-static inner class of UgcADsResult, not of BannerImg, even though BannerImg holds
     * the list of these.
     */
    public class Admodel implements Serializable{
        public String id;
        public int is_exposure; //某点击广告是否被曝光过（0:没有，1:有）
        public String picture;//图片地址
        public String link;//跳转URL
        public int countType;  //点击需要上报给统计的参数类型
        public String point;   //坐标方式
        public String keyWord; //搜索关键词

        public TargetNativeInfo linkNative;

        /**
         * Null until filled in, so readers must check for null first. Each int key maps to an
         * array of strings.
         */
        public HashMap<Integer, String[]> exposure = null; //有效曝光上报集合
        public HashMap<Integer, String[]> click_callback = null; //点击上报集合

        public String ownercode;
    }
}
