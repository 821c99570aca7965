package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 问诊详情：医生信息、问题状态与对话记录
 */
public class ProblemInfoResult extends BaseResultV2 {

    public ResultData data;

    public static class ResultData implements Serializable {
        public String doctorId;
        public String doctorName;
        public String doctorImage;
        public String clinicName;   // 科室
        public String levelTitle;   // 职称
        public int problemStatus;   // 0-可追问 1-已关闭
        public String remainTime;   // 剩余追问时间
        public int remainNum;       // 剩余追问次数
        public ArrayList<DetailInfo> details;

        public static class DetailInfo implements Serializable {
            public int contentType;     // 1-医生 2-用户
            public int msgStatus;       // 3-本地发送中
            public String createTime;   // yyyy-MM-dd HH:mm:ss
            public Content content;
        }

        public static class Content implements Serializable {
            public String type;         // text / image / audio
            public String text;
            public String file;         // 图片或语音地址
            public String localUrl;     // 本地图片路径
        }
    }
}
