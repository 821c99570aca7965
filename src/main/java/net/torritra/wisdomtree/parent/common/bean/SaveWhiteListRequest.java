/*
 * Plain field holder extending BaseRequest. It holds user, child and operating-user IDs, call and
 * mobile strings, an isManager flag, and care-user and phone identifiers.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class SaveWhiteListRequest extends BaseRequest {
    public String cid;
    public int userId;
    public String call;
    public String mobile;
    public int isManager;
    public String careUserId;
    public String careUserKey;
    public String phoneId;
    public int childId;
    public int opUser;
}
