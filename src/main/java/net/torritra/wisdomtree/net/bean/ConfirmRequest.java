package net.torritra.wisdomtree.net.bean;

public class ConfirmRequest extends BaseRequest {
    public long infoId;
    public int childId;
    public int userId;
    public int classId;
    public int schoolId;
}
