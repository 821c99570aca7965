/*
 * Collects a phone number, typed or picked from contacts, and sends a family invitation for the
 * relation named in the opening Intent. A click on the send button checks the trimmed input, then
 * sendInvite posts an InviteSendRequest to ApiUrls.INVITE_SEND once the session check passes. The
 * UserInfo reply decides the next screen: is_new 0 opens AfreshInviteFamilyMemberAct with a
 * Gson-encoded Family, is_new 1 opens InviteFamilyNotifyAct with the invitation data as extras,
 * and any other value stays here. The contact picker uses request code 101, which onActivityResult
 * matches before filling the input.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.torritra.utils.StringUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.InviteSendRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class InviteFamilyPhoneNumAct extends BaseFragAct {
    private ImageView avatarView;
    private View chooseContactView;
    private EditText mobileInput;
    private TextView nameView;
    private View sendInviteView;
    private int familyId;
    private String familyName;
    /**
     * Starts at -1, but initViews always overwrites it, with 0 when the extra is missing.
     */
    private int gender = -1;

    @Override
    public int contentView() {
        return R.layout.invite_family_phone_num;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("邀请家人", true);
        showTopBarBottomLine(false);
        initViews();
    }

    public void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        mobileInput = (EditText) findViewById(R.id.invite_mobile);
        chooseContactView = findViewById(R.id.invite_choose_contact);
        chooseContactView.setOnClickListener(this);
        sendInviteView = findViewById(R.id.btn_send_invite);
        sendInviteView.setOnClickListener(this);
        // The relation's id comes in as the "id" extra; it is later sent as the request's subtype
        // and forwarded as family_id.
        familyId = getIntent().getIntExtra("id", 0);
        gender = getIntent().getIntExtra("gender", 0);
        familyName = getIntent().getStringExtra("name");
        // familyName is shown here and is also reused as the relation label on the next screen.
        nameView.setText(Html.fromHtml(getString(R.string.invite_family_name, familyName)));
        // Gender 1 shows the manhead drawable; any other value, including the default 0, shows the
        // womanhead one.
        if (gender == 1) {
            avatarView.setImageResource(R.drawable.icon_my_invite_manhead);
        } else {
            avatarView.setImageResource(R.drawable.icon_my_invite_womanhead);
        }
    }

    public void sendInvite() {
        // checkLoginNotify gates the whole request. When it returns false, no loading frame
        // appears and nothing is sent.
        if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            showLoadingFrame(LOADING_FRAME_POST);
            InviteSendRequest request = new InviteSendRequest();
            request.user_id = App.getUserInfo().user_id;
            request.from_mobile = App.getUserInfo().mobile;
            // Only the trimmed input is sent, and onClick has already ensured it is non-empty and
            // 11 characters long.
            request.to_mobile = mobileInput.getText().toString().trim();
            request.subtype = familyId;
            request.child_id = App.getUserInfo().child_id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.INVITE_SEND, request, UserInfo.class, new ResponseCallback<UserInfo>() {
                @Override
                public void requestSucceed(UserInfo info) {
                    // The loading frame is dismissed first on both success and failure, so the
                    // screen is not left blocked after any reply.
                    dismissLoadingFrame();
                    if (info.is_new == 0) {
                        FamilyListResultV6 resultV6 = new FamilyListResultV6();
                        // Family is an inner, non-static class of FamilyListResultV6, so an outer
                        // instance is created just to build it.
                        FamilyListResultV6.Family family = resultV6.new Family();
                        family.call = familyName;
                        family.icon = info.avatar;
                        family.subtype = familyId;
                        family.to_mobile = mobileInput.getText().toString().trim();
                        // status is turned into a String by concatenation because this Family
                        // field holds text.
                        family.status = info.status + "";
                        Intent intent = new Intent(mContext, AfreshInviteFamilyMemberAct.class);
                        // The Family travels as a JSON string in the "info" extra, so the
                        // receiving screen must decode it with the same field names.
                        intent.putExtra("info", new Gson().toJson(family));
                        mContext.startActivity(intent);
                    } else if (info.is_new == 1) {
                        // These extra keys must match the ones InviteFamilyNotifyAct reads in
                        // initViews, for example family_relation and to_mobile.
                        Intent intent = new Intent(mContext, InviteFamilyNotifyAct.class);
                        intent.putExtra("family_id", familyId);
                        intent.putExtra("family_relation", familyName);
                        intent.putExtra("from_mobile", App.getUserInfo().mobile);
                        intent.putExtra("to_mobile", mobileInput.getText().toString().trim());
                        intent.putExtra("url", info.url);
                        // The server's sex value becomes the gender extra, which
                        // InviteFamilyNotifyAct compares with 1.
                        intent.putExtra("gender", info.sex);
                        intent.putExtra("my_avatar", info.avatar);
                        intent.putExtra("note", info.my_content);
                        startActivity(intent);
                    }
                }

                // No message is shown on failure; only the loading frame is removed.
                @Override
                public void requestFailed(int statusCode, Object obj) {
                    dismissLoadingFrame();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.invite_choose_contact) {
            try {
                // Opens the system contact picker with request code 101, the code onActivityResult
                // checks. Any exception from starting the picker is ignored.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 101);
            } catch (Exception e) {
            }

        } else if (id == R.id.btn_send_invite) {
            // The checks run in order on the trimmed text: empty first, then length. Inner spaces
            // count, so "123 4567 890" is 12 characters and is rejected, while " 12345678901 "
            // trims to 11 and is accepted.
            if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                Toast.makeText(mContext, R.string.empty_invite_phone, Toast.LENGTH_SHORT).show();
            } else if (mobileInput.getText().toString().trim().length() != 11) {
                Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
            } else {
                sendInvite();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Any other result code, such as a cancelled pick, leaves the input untouched.
                if (resultCode == RESULT_OK) {
                    try {
                        String phoneNumber = "";
                        Uri contactData = data.getData();
                        Cursor cursor = managedQuery(contactData, null, null, null, null);
                        // A null or empty cursor breaks out of the switch without changing the
                        // input.
                        if (cursor == null || !cursor.moveToFirst()) {
                            break;
                        }
                        String id = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The column holds "1" when the contact has at least one number; any other
                        // value, including "0", yields false.
                        boolean hasPhoneNumber = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
                        if (hasPhoneNumber) {
                            // Phone rows are selected by CONTACT_ID equal to the _ID read above,
                            // for example CONTACT_ID = 42.
                            Cursor phones = getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                                    + id, null, null);
                            // A null cursor or zero rows returns from the method, so the input
                            // keeps its previous text.
                            if (phones == null) {
                                return;
                            }
                            int phoneCount = phones.getCount();
                            if (phoneCount < 1) {
                                return;
                            } else {
                                // the last number of the contact is used
                                while (phones.moveToNext()) {
                                    phoneNumber = phones
                                            .getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                }

                                phones.close();
                            }
                        }
                        // When the contact has no number, the initial empty string is formatted
                        // and replaces the input. If any step above throws, the catch below
                        // swallows it and setText is never reached.
                        String num = StringUtils.formatPhoneNumber(phoneNumber);
                        mobileInput.setText(num);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }
}
