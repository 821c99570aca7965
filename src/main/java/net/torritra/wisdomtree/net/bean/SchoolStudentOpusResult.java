package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolStudentOpusResult extends BaseResult {
    public ArrayList<Opus> works;

    public static class Opus implements Serializable {
        public int id;
        public int user_id;
        public String url;
    }
}
