/*
 * Response listing children as UserInfo.Children records.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class ChildrenResult extends BaseResult{
    public List<UserInfo.Children> children;
}
