package net.torritra.wisdomtree.net.bean;

public class UploadFileResult extends BaseResult {
    public String pic_str;
}
