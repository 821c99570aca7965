/*
 * Response for the child assessment list: data holds two URLs and a ListVo, which holds DataInfo
 * entries and a hasMore flag.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 发现---儿童量表---列表
 *
 */

public class ChildAssessmentResult extends BaseResult {

    public String code;		//返回代码（0成功，1失败）
    public Data data;

    /**
     * Each toString delegates down the chain: Data prints listVo, ListVo prints list through
     * ArrayList.toString, and that calls DataInfo.toString on each entry, so one call prints the
     * whole tree.
     */
    @Override
    public String toString() {
        return "ChildAssessmentResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested, while ListVo and DataInfo are inner classes that need an enclosing
     * ChildAssessmentResult instance.
     */
    public static class Data {
        public String historyUrl;
        public String surveyInfoUrl;
        public ListVo listVo;

        @Override
        public String toString() {
            return "Data{" +
                    "historyUrl='" + historyUrl + '\'' +
                    ", surveyInfoUrl='" + surveyInfoUrl + '\'' +
                    ", listVo=" + listVo +
                    '}';
        }
    }

    public class ListVo {
        public ArrayList<DataInfo> list;
        /**
         * An int rather than a boolean, so callers compare it with a number.
         */
        public int hasMore;

        @Override
        public String toString() {
            return "ListVo{" +
                    "hasMore=" + hasMore +
                    ", list=" + list +
                    '}';
        }
    }


    public class DataInfo {
        public int surveyId;
        public String surveyImage;
        public String surveyName;

        @Override
        public String toString() {
            return "DataInfo{" +
                    "surveyId=" + surveyId +
                    ", surveyImage='" + surveyImage + '\'' +
                    ", surveyName='" + surveyName + '\'' +
                    '}';
        }
    }
}
