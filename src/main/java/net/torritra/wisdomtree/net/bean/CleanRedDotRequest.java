package net.torritra.wisdomtree.net.bean;

public class CleanRedDotRequest extends BaseRequest {
    public int schoolId;
    public int userId;
    public int ctype;
}
