/*
 * Request that adds only a user ID to the base request fields.
 */
package net.torritra.wisdomtree.net.bean;

public class TeacherTabMoreRequest extends BaseRequest {
    public int user_id;// 用户ID
}
