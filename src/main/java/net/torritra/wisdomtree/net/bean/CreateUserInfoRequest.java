/*
 * Account creation request with credentials, profile fields and register type; uuid is copied from
 * AppConfig when the request is built.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.wisdomtree.net.config.AppConfig;

public class CreateUserInfoRequest extends BaseRequest {
    public String origin_name;
    public int account_type;
    public String password;
    public String nickname;
    public String realname;
    public String mobile;
    public String uuid = AppConfig.uuid;
    public String token_id;
    public String avatar;
    public int sex;
    public int register_type;
}
