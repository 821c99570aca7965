/*
 * Request extending BaseRequest that sends a surveyUserId with nested child details, all as
 * strings.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 提交调查信息
 */
public class SurveyChildinfoRequest extends BaseRequest {

    public int surveyUserId;
    /**
     * Created eagerly, so callers can set its fields without a null check. Data is a non-static
     * inner class bound to this request.
     */
    public Data childInfo = new Data();

    public class Data {
        public String name;
        public String sex;
        public String birthday;
        public String height;
        public String weight;
        public String headGirth;
    }
}
