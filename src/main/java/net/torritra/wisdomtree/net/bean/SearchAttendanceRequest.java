package net.torritra.wisdomtree.net.bean;

public class SearchAttendanceRequest extends BaseRequest {

    public static class ClassId {
        public int class_id;
    }
}
