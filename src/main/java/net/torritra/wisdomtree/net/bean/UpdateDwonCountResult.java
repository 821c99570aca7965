package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class UpdateDwonCountResult extends BaseResult {
    public Result result;

    public static class Result implements Serializable {
        public String down_count;
    }
}
