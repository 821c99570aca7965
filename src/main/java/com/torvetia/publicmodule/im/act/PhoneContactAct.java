package com.torvetia.publicmodule.im.act;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.PhoneContactRep;
import com.torvetia.publicmodule.im.bean.PhoneContactReq;
import com.torvetia.publicmodule.im.friends.PhoneContactMobileUserAdapter;
import com.torvetia.publicmodule.im.friends.PhoneContactTorvetiaUserAdapter;
import com.torvetia.publicmodule.module.CircleUrls;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 通讯录好友：读手机通讯录交给服务器匹配，已开通的可加好友，未开通的发短信邀请
 */
public class PhoneContactAct extends BaseFragAct implements PhoneContactTorvetiaUserAdapter.PhoneContactAddFriendListener,
        PhoneContactMobileUserAdapter.InviteListener {
    private PhoneContactTorvetiaUserAdapter torvetiaAdapter;
    private PhoneContactMobileUserAdapter mobileAdapter;

    @Override
    public int contentView() {
        return R.layout.act_phone_contact;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.phone_contact_title), true);
        torvetiaAdapter = new PhoneContactTorvetiaUserAdapter(mContext);
        torvetiaAdapter.setListener(this);
        ((ListView) findViewById(R.id.lv_contact_torvetia)).setAdapter(torvetiaAdapter);
        mobileAdapter = new PhoneContactMobileUserAdapter(mContext);
        mobileAdapter.setListener(this);
        ((ListView) findViewById(R.id.lv_contact_mobile)).setAdapter(mobileAdapter);
        loadContacts();
    }

    private ArrayList<PhoneContactReq.PhoneContactUser> readContacts(PhoneContactReq req) {
        ArrayList<PhoneContactReq.PhoneContactUser> users = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                PhoneContactReq.PhoneContactUser user = req.new PhoneContactUser();
                user.address_book_name = cursor.getString(0);
                user.mobile = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9+]", "");
                users.add(user);
            }
        } catch (SecurityException e) {
            // 没有通讯录权限时按空通讯录处理
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    private void loadContacts() {
        if (App.getUserInfo() == null) {
            return;
        }
        PhoneContactReq req = new PhoneContactReq();
        req.user_id = App.getUserInfo().user_id;
        req.setMobile_number_list(readContacts(req));
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.mobileNumberListUrl, req, PhoneContactRep.class,
                new ResponseCallback<PhoneContactRep>() {
                    @Override
                    public void onSuccess(PhoneContactRep result) {
                        dismissLoadingFrame();
                        if (result != null) {
                            torvetiaAdapter.setData(result.torvetia_user_list);
                            mobileAdapter.setData(result.mobile_user_list);
                        }
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onAdd(int position) {
        PhoneContactRep.TorveTiaUser user = torvetiaAdapter.getItem(position);
        Intent intent = new Intent(mContext, FriendRequestInstructionsAct.class);
        intent.putExtra("to_uid", user.user_id);
        intent.putExtra("to_username", user.nickname);
        startActivity(intent);
    }

    @Override
    public void onInvite(int position) {
        PhoneContactRep.MobileUser user = mobileAdapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + user.mobile));
        intent.putExtra("sms_body", getString(R.string.phone_contact_invite_sms));
        startActivity(intent);
    }
}
