/*
 * Response model extending BaseResultV2. Its data list holds one DataBean per child, with use
 * counts, name, avatar, card number, a punch flag and a punch time. Both classes implement
 * Serializable, which lets instances be written as Bundle or Intent extras.
 */
package net.torritra.wisdomtree.parent.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class ScanChildInfoResult extends BaseResultV2 implements Serializable {
    @SerializedName("data")
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        @SerializedName("totalNum")
        public int totalNum;
        @SerializedName("childName")
        public String childName;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("punchCard")
        public boolean punchCard;
        @SerializedName("cardNo")
        public String cardNo;
        @SerializedName("childId")
        public int childId;
        @SerializedName("useNum")
        public int useNum;
        @SerializedName("punchTime")
        public String punchTime;
    }
}
