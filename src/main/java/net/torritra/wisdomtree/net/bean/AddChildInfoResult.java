/*
 * Response carrying one UserInfo.Children record in data, plus the server's code and msg strings.
 */
package net.torritra.wisdomtree.net.bean;

public class AddChildInfoResult extends BaseResult {
    public UserInfo.Children data;
    public String code;
    public String msg;
}
