/*
 * Request extending BaseRequest that submits one school and machine alias with a list of
 * PunchModel entries. Each entry is one child's punch.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ScanPunchRequest extends BaseRequest {
    public int schoolId; // 园id
    public String machineAlias; // 考勤机别名
    public List<PunchModel> punchModels; // 考勤人员

    public static class PunchModel {
        public String cardNO; // 卡号
        /**
         * Sent as a long here, while both scan results in this package carry punch times as
         * strings.
         */
        public long punchTime; // 考勤时间
        public int childId; // 孩子id
        public String imgUrl; // 考勤图片
    }
}
