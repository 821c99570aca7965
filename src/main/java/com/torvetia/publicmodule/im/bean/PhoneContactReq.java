/*
 * Request body sending a user id and a list of mobile number and address-book name pairs; the list
 * also has a plain getter and setter.
 */
package com.torvetia.publicmodule.im.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class PhoneContactReq extends BaseRequest {
    public int user_id;
    public ArrayList<PhoneContactUser> mobile_number_list;

    public ArrayList<PhoneContactUser> getMobile_number_list() {
        return mobile_number_list;
    }

    public void setMobile_number_list(ArrayList<PhoneContactUser> mobile_number_list) {
        this.mobile_number_list = mobile_number_list;
    }

    public class PhoneContactUser {
        public String mobile;
        public String address_book_name;
    }
}
