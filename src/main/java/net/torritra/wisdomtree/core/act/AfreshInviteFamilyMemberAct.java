/*
 * Shows one family member's invitation, passed in as JSON in the "info" extra, and lets the user
 * send it again. initViews parses the extra into the family field and picks a default avatar by
 * gender, replacing it with the member's icon when a linked user is present. It then fills in the
 * name, the mobile line and the status text. sendInvite builds an InviteRequest from that same
 * family field plus the current user's info. The back button and a send answered with code 200
 * both start FamilyListNewAct and then finish.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.InviteRequest;
import net.torritra.wisdomtree.net.bean.InviteResult;

public class AfreshInviteFamilyMemberAct extends BaseFragAct {
    private ImageView avatarView;
    private TextView nameView;
    private TextView statusView;
    private TextView mobileView;
    private TextView hintView;
    private Button sendInviteButton;
    private final String statusRefused = "3";
    private final String statusFailed = "1";
    private final String statusInviting = "0";

    @Override
    public int contentView() {
        return R.layout.afresh_invite_family_member;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("邀请家人",true);
        showTopBarBottomLine(false);
        initViews();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        statusView = (TextView) findViewById(R.id.tv_status);
        hintView = (TextView) findViewById(R.id.tv_hint);
        sendInviteButton = (Button) findViewById(R.id.btn_send_invite);
        sendInviteButton.setOnClickListener(this);

        String data = getIntent().getStringExtra("info");
        Gson gson = new Gson();
        // When this yields null, every view keeps its layout default.
        family = gson.fromJson(data, FamilyListResultV6.Family.class);
        if (family != null) {
            //头像
            if (family.gender == 1) {
                avatarView.setImageResource(R.drawable.icon_my_invite_manhead);
            } else {
                avatarView.setImageResource(R.drawable.icon_my_invite_womanhead);
            }
            // The remote icon loads only when a linked user exists, its id is not -1 and the icon
            // is non-empty; the gender default stays as the placeholder.
            if (family.user_info != null && family.user_info.user_id != -1 && !TextUtils.isEmpty(family.icon)) {
                if (family.gender == 1) {
                    AvatarLoader.displayAvatar(family.icon, avatarView, R.drawable.icon_my_invite_manhead);
                } else {
                    AvatarLoader.displayAvatar(family.icon, avatarView, R.drawable.icon_my_invite_womanhead);
                }
            }

            // With no nickname, the displayed name is the current user's name followed by the
            // call. For example, name "A" and call "B" give "AB [B]", and the spans below start at
            // index 2, so only " [B]" is greyed and shrunk to 12dp.
            if (TextUtils.isEmpty(family.nickname)) {
                String name = App.getUserInfo().name + family.call;
                nameView.setText(name + " [" + family.call + "]");
                SpannableStringBuilder iStart = new SpannableStringBuilder(nameView.getText().toString());
                iStart.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), name.length(), iStart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                iStart.setSpan(new AbsoluteSizeSpan(12, true), name.length(), iStart.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nameView.setText(iStart);

                // The hint is set only in this branch. It comes from the formatted string resource
                // parsed as HTML, and the 15dp span runs from character 9 to five characters
                // before the end.
                Spanned spanned = Html.fromHtml(mContext.getString(R.string.invite_hint, name));
                SpannableString ss = new SpannableString(spanned);
                ss.setSpan(new AbsoluteSizeSpan(15, true), 9, spanned.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                hintView.setText(ss);
            } else {
                // In the nickname branch the hint keeps its layout text.
                nameView.setText(family.nickname + " [" + family.call + "]");
            }

            //手机号
            if (!TextUtils.isEmpty(family.to_mobile)) {
                mobileView.setVisibility(View.VISIBLE);
                mobileView.setText("手机号码：" + family.to_mobile);
            } else {
                mobileView.setVisibility(View.GONE);
            }

            //绑定状态
            if (!TextUtils.isEmpty(family.status)) {
                if (family.status.equals("0")) {
                    statusView.setText("邀请中...");
                } else if (family.status.equals("1")) {
                    statusView.setText("失败");
                } else if (family.status.equals("3")) {
                    statusView.setText("已拒绝");
                }
            }
        }
    }

    /**
     * Set in initViews and read later by sendInvite and by its success toast.
     */
    FamilyListResultV6.Family family;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_send_invite) {
            //发送邀请
            sendInvite();
        } else if (id == R.id.btn_left) {
            //左键
            startActivity(new Intent(mContext, FamilyListNewAct.class));
            finish();
        }
    }

    private void sendInvite() {
        InviteRequest inviteRequest = new InviteRequest();
        inviteRequest.userId = App.getUserInfo().user_id;
        inviteRequest.childId = App.getUserInfo().child_id;
        // Concatenating with an empty string turns the numeric subtype into the string the request
        // field takes.
        inviteRequest.subType = family.subtype + "";
        inviteRequest.toMobile = family.to_mobile;
        inviteRequest.fromMobile = App.getUserInfo().mobile;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.INVITE_FAMILY_MEMBER, inviteRequest, InviteResult.class, new ResponseCallback<InviteResult>() {
            @Override
            public void onSuccess(InviteResult result) throws Exception {
                // Only code 200 leads back to the list. Any other code, and onError, leave this
                // screen open without a message.
                if (result.code == 200) {
                    Toast.makeText(mContext, "邀请已发出~请您耐心等待" + App.getUserInfo().name + family.call + "的确认", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, FamilyListNewAct.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, Object error) {

            }
        });
    }
}
