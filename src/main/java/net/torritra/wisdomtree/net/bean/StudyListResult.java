package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class StudyListResult extends BaseResult {
    public ArrayList<StudyBean> result;
}
