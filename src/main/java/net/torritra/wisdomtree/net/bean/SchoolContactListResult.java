package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class SchoolContactListResult extends BaseResult {
    public ArrayList<UserInfo> users;
}
