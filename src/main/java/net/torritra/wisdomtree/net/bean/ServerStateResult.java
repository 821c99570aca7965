package net.torritra.wisdomtree.net.bean;

public class ServerStateResult extends BaseResult {
    public int server_state;
    public String server_info;
}
