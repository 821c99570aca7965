package net.torritra.wisdomtree.net.bean.circle;

import android.text.TextUtils;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseMenuBean;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.video.ReturnVideo;

public class CircleFunctionResult extends BaseResult {
    public ArrayList<CircleFunctionItem> data;

    public static class CircleFunctionItem extends BaseMenuBean {
        public int type;
        public int is_web;
        public String url;
        public String title;
        public String point;
        public ReturnVideo return_video;
        public int number;
        public String icon;

        /**
         * 是否显示红标：数字型要有数字，标题型要有标题，小红点型只看状态
         */
        public boolean isRedTag() {
            if (redDotData == null || redDotData.status != 1) {
                return false;
            }
            if (TextUtils.equals(redDotData.dotType, "1")) {
                return redDotData.dotNum > 0;
            } else if (TextUtils.equals(redDotData.dotType, "2")) {
                return !TextUtils.isEmpty(redDotData.dotTitle);
            }
            return TextUtils.equals(redDotData.dotType, "3");
        }
    }
}
