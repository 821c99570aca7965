/*
 * Login request with plain and super credentials, account type, token id, user id, client type,
 * and a versionCode separate from BaseRequest's version_code.
 */
package net.torritra.wisdomtree.net.bean;

public class LoginRequest extends BaseRequest {
    public String username;
    public String super_username;
    public String super_pass;

    public int versionCode;
    public int account_type;
    public String password;
    public int user_id;
    public String token_id;
    public int client_type;
}
