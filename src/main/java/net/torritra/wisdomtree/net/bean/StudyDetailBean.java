package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class StudyDetailBean implements Serializable {
    public int study_id;
    public String v_url;
    public String uuid;
    public String vu;
    public String study_name;
}
