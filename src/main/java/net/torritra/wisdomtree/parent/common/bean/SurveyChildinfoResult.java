/*
 * Response extending BaseResultV2 with one string data field. toString wraps the value in quotes,
 * so a null prints as data='null'.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class SurveyChildinfoResult extends BaseResultV2 {
    public String data;

    @Override
    public String toString() {
        return "SurveyChildinfoResult{" +
                "data='" + data + '\'' +
                '}';
    }
}
