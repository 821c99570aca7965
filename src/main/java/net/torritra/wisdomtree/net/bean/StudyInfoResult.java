package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class StudyInfoResult extends BaseResult {
    public Result result;

    public static class Result implements Serializable {
        public String cat_name;
        public String cat_desc;
        public String down_count;
        public String source_name;
        public String source_url;
    }
}
