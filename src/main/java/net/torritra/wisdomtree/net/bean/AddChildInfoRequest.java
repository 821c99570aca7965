package net.torritra.wisdomtree.net.bean;

public class AddChildInfoRequest extends BaseRequest {
    public ChildInfo child;

    public class ChildInfo {
        public String avatar;
        public String name;
        public int sex;
        public int subtype;
        public String birth;
    }
}
