package net.torritra.wisdomtree.net.bean;

public class GetNoteCodeRequest extends BaseRequest {
    public int schoolId;
    public int type;
    public String mobile;
}
