/*
 * Shows the details of a family invitation and lets the user pass it on through QQ, WeChat or SMS.
 * All data arrives as Intent extras read once in initViews, and those fields then feed both the
 * labels and the share actions in onClick, so initViews has to run in onCreate before any click.
 * In this document the screen is opened by InviteFamilyPhoneNumAct when the server reply has
 * is_new == 1. Leaving by the title bar's left button or the Back key always starts
 * FamilyListNewAct and finishes this screen, rather than returning to the previous one.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public class InviteFamilyNotifyAct extends BaseFragAct {
    private ImageView avatarView;
    private int gender;
    private TextView accountView;
    private TextView passwordView;
    private LinearLayout inviteQqLayout;
    private LinearLayout inviteWebchatLayout;
    private LinearLayout inviteNoteLayout;
    private String familyRelation;
    private String fromMobile;
    private String toMobile;
    private int familyId;
    private TextView accountHintView;
    private TextView nameView;
    private String shareUrl;
    private String myAvatar;
    private String note;
    private TextView mobileView;

    @Override
    public int contentView() {
        return R.layout.invite_family_notify_main;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("邀请家人", R.drawable.icon_back);
        showTopBarBottomLine(false);
        initViews();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        // Shows the current user's avatar first; the gender branch below sets the same view again
        // right after this call.
        AvatarLoader.displayAvatar(App.getUserInfo().avatar, avatarView, R.drawable.icon_default_baby_head);

        nameView = (TextView) findViewById(R.id.tv_name);
        mobileView = (TextView) findViewById(R.id.mobile);
        accountHintView = (TextView) findViewById(R.id.tv_account_hint);
        accountView = (TextView) findViewById(R.id.tv_account);
        passwordView = (TextView) findViewById(R.id.tv_password);
        inviteQqLayout = (LinearLayout) findViewById(R.id.ll_invite_qq);
        inviteWebchatLayout = (LinearLayout) findViewById(R.id.ll_invite_webchat);
        inviteNoteLayout = (LinearLayout) findViewById(R.id.ll_invite_note);
        inviteQqLayout.setOnClickListener(this);
        inviteWebchatLayout.setOnClickListener(this);
        inviteNoteLayout.setOnClickListener(this);
        Intent intent = getIntent();
        // Missing numeric extras fall back to 0, so an absent gender takes the womanhead branch
        // like any value other than 1. Missing string extras stay null, and the string
        // concatenation below would print them as the word null.
        familyId = intent.getIntExtra("family_id", 0);
        gender = intent.getIntExtra("gender", 0);
        familyRelation = intent.getStringExtra("family_relation");
        fromMobile = intent.getStringExtra("from_mobile");
        toMobile = intent.getStringExtra("to_mobile");
        shareUrl = intent.getStringExtra("url");
        myAvatar = intent.getStringExtra("my_avatar");
        note = intent.getStringExtra("note");

        // Gender 1 picks the manhead drawables and every other value the womanhead ones. The
        // *_down image is set first; when myAvatar is present, it is loaded with the matching
        // non-down drawable as its default.
        if (gender == 1) {
            avatarView.setImageResource(R.drawable.icon_my_invite_manhead_down);
        } else {
            avatarView.setImageResource(R.drawable.icon_my_invite_womanhead_down);
        }

        if (!TextUtils.isEmpty(myAvatar)) {
            if (gender == 1) {
                AvatarLoader.displayAvatar(myAvatar, avatarView, R.drawable.icon_my_invite_manhead);
            } else {
                AvatarLoader.displayAvatar(myAvatar, avatarView, R.drawable.icon_my_invite_womanhead);
            }
        }

        nameView.setText("邀请 " + familyRelation + " 加入");
        mobileView.setText("手机号码：" + toMobile);
        // Each resource string is formatted with its value first and then parsed by Html.fromHtml,
        // so markup in the string resources is rendered rather than shown as text.
        accountHintView.setText(Html.fromHtml(getString(R.string.invite_account_password, familyRelation)));
        accountView.setText(Html.fromHtml(getString(R.string.account, toMobile)));
        // The password line is filled with fromMobile, which InviteFamilyPhoneNumAct sets to the
        // current user's mobile.
        passwordView.setText(Html.fromHtml(getString(R.string.password, fromMobile)));

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view, so the base class's own handling happens before
        // the branches here, including for btn_left.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_invite_qq) {
            ShareBean shareBean = new ShareBean();
            shareBean.platform = "QQ";
            shareBean.title = getString(R.string.invite_family);
            // The HTML-formatted greeting is flattened to plain text with toString because the
            // share content is a String. The thumbnail and link come straight from the extras.
            shareBean.content = Html.fromHtml(getString(R.string.attention_grow, App.getUserInfo().name)).toString();
            shareBean.thumb_pic = myAvatar;
            shareBean.share_url = shareUrl;
            ShareHelper.getInstance(mContext).share(mContext, shareBean);
        } else if (id == R.id.ll_invite_webchat) {
            ShareBean shareBean = new ShareBean();
            // Same share as the QQ branch; only the platform key differs.
            shareBean.platform = "Wechat";
            shareBean.title = getString(R.string.invite_family);
            shareBean.content = Html.fromHtml(getString(R.string.attention_grow, App.getUserInfo().name)).toString();
            shareBean.thumb_pic = myAvatar;
            shareBean.share_url = shareUrl;
            ShareHelper.getInstance(mContext).share(mContext, shareBean);
        } else if (id == R.id.ll_invite_note) {
            try {
                // A bare smsto: URI leaves the recipient empty, so the user chooses one in the
                // messaging app, while sms_body pre-fills the note sent by the server.
                String scheme = "smsto:";
                Uri uri = Uri.parse(scheme);
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", note);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_left) {
            startActivity(new Intent(mContext, FamilyListNewAct.class));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the Back key, so the default finish-and-return behaviour does
        // not also run; all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(mContext, FamilyListNewAct.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
