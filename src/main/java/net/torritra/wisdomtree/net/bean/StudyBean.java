package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class StudyBean implements Serializable {
    public int study_id;
    public String study_name;
    public String v_url;
    public int type;
    public String uuid;
    public String vu;
    public boolean isPlaying;
}
