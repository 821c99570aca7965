/*
 * Reply splitting contacts into two lists. One holds entries matched to a user, with user_id,
 * nickname and is_friend; the other holds bare address-book entries with a mobile number and
 * images.
 */
package com.torvetia.publicmodule.im.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class PhoneContactRep extends BaseResult {
    public ArrayList<TorveTiaUser> torvetia_user_list;
    public ArrayList<MobileUser> mobile_user_list;
    public String friend_count;

    public class TorveTiaUser {
        public String big_img;
        public int user_id;
        public String small_img;
        public String address_book_name;
        public String mobile;
        public String nickname;
        public String is_friend;
    }

    /**
     * Has no user_id, unlike TorveTiaUser.
     */
    public class MobileUser {
        public String address_book_name;
        public String mobile;
        public String small_img;
        public String big_img;
    }
}
