package net.torritra.wisdomtree.net.bean;

public class SecretKeyResult extends BaseResult {
    public String key_code;
}
