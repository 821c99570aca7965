package net.torritra.wisdomtree.net.bean;

public class SMSConfirmRequest extends BaseRequest {
    public int user_id;
    public String mobile;
    public int is_audio;
}
