package net.torritra.wisdomtree.net.bean;

public class DeleteStudentOpusResult extends BaseResult {
    public String msg;
    public int code;
}
