/*
 * Shows one family invite, passed in as "info", and lets the parent resend or cancel it.
 * bindFamily fills the status text, avatar, relation and invite method from that record. The
 * resend button follows invite_type: 0 asks the server to resend and may open the SMS app, and 1
 * fetches a WeChat share link. The cancel button asks the server to cancel the invite. A
 * successful cancel, resend or share launch broadcasts a family list refresh and sets cancelled,
 * which makes the back button return result code 99.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.InviteCancelRequest;
import net.torritra.wisdomtree.net.bean.InviteCancelResult;
import net.torritra.wisdomtree.net.bean.InviteH5LinkRequest;
import net.torritra.wisdomtree.net.bean.InviteH5LinkResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.widget.GrowthDiaryMainHeaderView;

public class InviteInfoV6Frg extends BaseFrg {
	/**
	 * Loaded from core_member_names. When the record has no icon, bindFamily compares the relation
	 * label with indexes 0 to 5 to choose a default avatar, so the array needs at least six
	 * entries.
	 */
	public String[] memberNames;
	private TextView statusText;
	private TextView inviteTypeText;
	private TextView relationText;
	private ImageView avatarView;
	private Button resendButton;
	private Button cancelButton;
	private FamilyListResultV6.Family family;
	/**
	 * Blocks a second cancel request while one is in flight. It is cleared before the request and
	 * reset only on failure or on a "200" reply.
	 */
	private Boolean canClick = true;
	/**
	 * Set after a successful cancel, resend or share launch; the back button then finishes with
	 * result 99 instead of a plain finish.
	 */
	private boolean cancelled;

	@Override
	public int contentView() {
		return R.layout.frg_invite_info_v6;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitleBar("邀请家人", net.torritra.utils.R.drawable.icon_back, "");
		memberNames = mContext.getResources().getStringArray(R.array.core_member_names);
		statusText = (TextView) findViewById(R.id.tv_invite_status);
		inviteTypeText = (TextView) findViewById(R.id.tv_invite_type);
		avatarView = (ImageView) findViewById(R.id.iv_relation_avatar);
		relationText = (TextView) findViewById(R.id.iv_relation);
		resendButton = (Button) findViewById(R.id.btn_v6_send_invite);
		cancelButton = (Button) findViewById(R.id.btn_v6_cancel_invite);
		resendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Without arguments, bindFamily is not called and family stays null.
		BundleParamsBean bp = BundleParamsBean.getParamsBean(getArguments());
		if (bp != null) {
			family = (FamilyListResultV6.Family) bp.getObjectParam("info", FamilyListResultV6.Family.class);
			bindFamily(family);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == com.android.volley.R.id.btn_left) {
			if (cancelled) {
				getActivity().setResult(99);
				getActivity().finish();
			} else {
				getActivity().finish();
			}
		} else if (view.getId() == R.id.btn_v6_send_invite) {
			if (!ClickThrottle.isRepeatClick(2000)) {
				// invite_type 0 resends by SMS and 1 shares by WeChat; any other value makes the
				// button do nothing.
				if (family.invite_type == 0) {// 短信
					resendSmsInvite();
				} else if (family.invite_type == 1) {// 微信
					shareInviteLink();
				}
			}
		} else if (view.getId() == R.id.btn_v6_cancel_invite) {
			// Both the click throttle and canClick must pass. canClick is cleared first, so
			// further taps are ignored until the callback resets it.
			if (!ClickThrottle.isRepeatClick() && canClick) {
				canClick = false;
				cancelInvite();
			}

		} else {
			super.onClick(view);
		}
	}

	/**
	 * Status strings "1", "3", "6" and "0" each select their own resource text; any other status
	 * leaves the text as laid out.
	 */
	public void bindFamily(FamilyListResultV6.Family family) {
		if (family != null) {
			String status = family.status;
			if (TextUtils.equals(status, "1")) {
				statusText.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.invite_status_fail))));
			} else if (TextUtils.equals(status, "3")) { // "被拒绝"
				statusText.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.invite_status_refused))));
			} else if (TextUtils.equals(status, "6")) { // "超时未确认"
				statusText.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.invite_status_invite_timeout))));
			} else if (TextUtils.equals(status, "0")) {// "0:邀请中"
				statusText.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.invite_status_in))));
			}
			// A server icon takes priority. Otherwise the relation label picks a stock head; for
			// labels that match none of them, gender 1 gives the man head, gender 0 the woman
			// head, and any other value leaves the image unchanged.
			if (!TextUtils.isEmpty(family.icon)) {
				AvatarLoader.displayAvatar(family.icon, avatarView);
			} else {
				String call = family.call;
				if (TextUtils.equals(call, memberNames[0])) {
					avatarView.setImageResource(R.drawable.icon_my_invite_manhead);// 爸爸
				} else if (TextUtils.equals(call, memberNames[1])) {
					avatarView.setImageResource(R.drawable.icon_my_invite_womanhead);// 妈妈
				} else if (TextUtils.equals(call, memberNames[2]) || TextUtils.equals(call, memberNames[4])) {
					avatarView.setImageResource(R.drawable.icon_my_invite_oldmanhead);// 爷爷/外公
				} else if (TextUtils.equals(call, memberNames[3]) || TextUtils.equals(call, memberNames[5])) {
					avatarView.setImageResource(R.drawable.icon_my_invite_oldwomanhead);// 奶奶/外婆
				} else {
					if (family.gender == 1) {
						avatarView.setImageResource(R.drawable.icon_my_invite_manhead);// 其他 男
					} else if (family.gender == 0) {
						avatarView.setImageResource(R.drawable.icon_my_invite_womanhead);// 其他 女
					}
				}
			}
			relationText.setText(TextUtils.isEmpty(family.call) ? "" : family.call);
			// invite_type 0 shows the target number and 1 shows the WeChat method; other values
			// leave this text unchanged.
			if (family.invite_type == 0) {
				inviteTypeText.setText("手机号码：" + family.to_mobile);
			} else if (family.invite_type == 1) {
				inviteTypeText.setText("邀请方式：微信邀请");
			}
		}
	}

	/**
	 * 取消邀请
	 */
	public void cancelInvite() {
		// Only a "200" code completes the cancel: it shows a toast, sets result 99, broadcasts the
		// refresh and finishes. Any other code shows the server message, and a null body does
		// nothing; in both of those cases canClick stays false.
		InviteCancelRequest request = new InviteCancelRequest();
		request.invite_id = family.invite_id;
		HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.inviteNewCancelUrl, request, InviteCancelResult.class, new ResponseCallback<InviteCancelResult>() {
			@Override
			public void requestSucceed(InviteCancelResult info) throws Exception {
				if (info != null) {
					if (TextUtils.equals(info.code, "200")) {
						cancelled = true;
						canClick = true;
						Toast.makeText(mContext, "邀请已取消", Toast.LENGTH_SHORT).show();
						getActivity().setResult(99);// 刷新
						// 当取消邀请时发送广播刷新家庭成员列表
						Intent intent = new Intent();
						intent.setAction(GrowthDiaryMainHeaderView.refreshFamilyListAction);
						getActivity().sendBroadcast(intent);
						getActivity().finish();
					} else {
						Toast.makeText(mContext, info.msg, Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void requestFailed(int status, Object te) {
				canClick = true;
			}
		});
	}

	/**
	 * 重新发送短信邀请
	 */
	public void resendSmsInvite() {
		// Uses the cancel request type, with the same invite_id, against the resend URL. On "200"
		// with data, needsSendSms true opens the SMS app with the server's number and text and
		// keeps the screen open. needsSendSms false shows a toast and closes with 99.
		InviteCancelRequest request = new InviteCancelRequest();
		request.invite_id = family.invite_id;
		HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.inviteNewAgainUrl, request, InviteCancelResult.class, new ResponseCallback<InviteCancelResult>() {
			@Override
			public void requestSucceed(InviteCancelResult info) throws Exception {
				if (info != null) {
					if (TextUtils.equals(info.code, "200")) {
						if (info.data != null) {
							cancelled = true;
							// 当再次发送邀请时发送广播刷新家庭成员列表
							Intent intent = new Intent();
							intent.setAction(GrowthDiaryMainHeaderView.refreshFamilyListAction);
							getActivity().sendBroadcast(intent);
							if (info.data.needsSendSms) {
								Uri uri = Uri.parse("smsto:" + info.data.to_mobile);
								Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
								sendIntent.putExtra("sms_body", info.data.smsMessage);
								mContext.startActivity(sendIntent);
							} else {
								Toast.makeText(mContext, "邀请已发出~请您耐心等待确认", Toast.LENGTH_SHORT).show();
								getActivity().setResult(99);// 刷新
								getActivity().finish();
							}
						}
					} else {
						Toast.makeText(mContext, info.msg, Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void requestFailed(int status, Object te) {

			}
		});

	}

	/**
	 * 共享邀请方式
	 */
	private void shareInviteLink() {
		// The request carries this record's invite_id and subtype. A "200" reply with data opens
		// the WeChat share, and every share outcome closes the screen with 99.
		if (family != null) {
			InviteH5LinkRequest req = new InviteH5LinkRequest();
			req.invite_id = family.invite_id;
			req.subType = family.subtype;
			HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.inviteH5LinkUrl, req, InviteH5LinkResult.class, new ResponseCallback<InviteH5LinkResult>() {

				@Override
				public void requestSucceed(InviteH5LinkResult result) throws Exception {
					if (result != null) {
						if (TextUtils.equals(result.code, "200")) {
							if (result.data != null) {
								ShareBean shareBean = new ShareBean();
								shareBean.platform = "Wechat";
								shareBean.title = result.data.title;
								shareBean.content = result.data.content;
								shareBean.thumb_pic = result.data.icon;
								shareBean.share_url = result.data.link;
								ShareHelper.getInstance(mContext).share(mContext, shareBean, new PlatformActionListener() {

									@Override
									public void onComplete(Platform platform, int action, HashMap<String, Object> param2HashMap) {
										finishWithResult();

									}

									@Override
									public void onError(Platform platform, int action, Throwable throwable) {
										finishWithResult();

									}

									@Override
									public void onCancel(Platform platform, int action) {
										finishWithResult();

									}
								});
								// Set, and the refresh broadcast sent, as soon as the share
								// starts, before its outcome is known.
								cancelled = true;
								// 当启动邀请时发送广播刷新家庭成员列表
								Intent intent = new Intent();
								intent.setAction(GrowthDiaryMainHeaderView.refreshFamilyListAction);
								getActivity().sendBroadcast(intent);
							}
						} else {
							Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void requestFailed(int status, Object te) {

				}
			});
		}
	}

	/**
	 * Called from all three share callbacks; it always reports 99 before finishing.
	 */
	private void finishWithResult() {
		getActivity().setResult(99);
		getActivity().finish();
	}
}
