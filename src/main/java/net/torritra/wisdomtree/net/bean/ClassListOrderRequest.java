package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class ClassListOrderRequest extends BaseRequest {
    public int user_id;
    public int school_id;
    public ArrayList<ClassListResult.ClassInfo> class_list;
}
