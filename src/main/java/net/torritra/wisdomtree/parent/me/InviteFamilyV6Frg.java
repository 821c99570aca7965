/*
 * Lets a parent invite a family member either through a WeChat share link or by SMS to a mobile
 * number, depending on the "invite_type" argument read in initView. initView can pre-fill the
 * number field, the relation label and subType from an optional Family record. subType can also be
 * set through ChooseRelationDialog, and it is sent with every invite request. The send button goes
 * to shareInviteLink for "wechat" and to sendSmsInvite otherwise; the SMS path asks the server
 * first, then either opens the SMS app or follows up with sendInviteRequest. The contacts button
 * starts a contact picker whose result fills the number field in onActivityResult, and inviteSent
 * makes closing the screen return result code 99.
 */
package net.torritra.wisdomtree.parent.me;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.InviteH5LinkRequest;
import net.torritra.wisdomtree.net.bean.InviteH5LinkResult;
import net.torritra.wisdomtree.net.bean.InviteRequest;
import net.torritra.wisdomtree.net.bean.InviteResult;
import net.torritra.wisdomtree.net.bean.InviteSendRequest;
import net.torritra.wisdomtree.net.bean.RelationResultV6;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.parent.common.widget.GrowthDiaryMainHeaderView;

public class InviteFamilyV6Frg extends BaseFrg {
	/**
	 * Read from the "invite_type" argument. Only the exact value "wechat" selects the share path,
	 * so "sms", any other string or null all use the SMS layout and sender.
	 */
	private String inviteType;
	/**
	 * Optional existing invite record passed as "info"; when present it pre-fills the number, the
	 * relation label and subType.
	 */
	private FamilyListResultV6.Family family;
	private EditText relationEdit;// 未用到
	private EditText mobileEdit;// 手机号码
	private TextView relationChoice;// 关系选项
	private Button contactsButton;
	private Button sendInviteButton; //发送邀请
	/**
	 * Number taken from the last picked contact; it is empty when that contact has no mobile-type
	 * number.
	 */
	private String contactMobile;
	private TextView inviteHint;
	private LinearLayout mobileLayout;
	/**
	 * Set once an invite has been launched (the share started or the SMS app opened); the back
	 * button then finishes with result code 99 instead of a plain finish.
	 */
	private boolean inviteSent;
	/**
	 * Relation type id sent with each invite. 0 means no relation has been chosen, and
	 * sendSmsInvite refuses to send while it is 0.
	 */
	private int subType = 0;// 子类型

	@Override
	public int contentView() {
		return R.layout.frg_invite_family_v6;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		initTitleBar("邀请家人", net.torritra.utils.R.drawable.icon_back, "");
		inviteHint = (TextView) findViewById(R.id.tv_v6_invite_hint);
		relationEdit = (EditText) findViewById(R.id.et_v6_relation);
		mobileEdit = (EditText) findViewById(R.id.et_v6_mobile);
		relationChoice = (TextView) findViewById(R.id.tv_v6_choice_relation);
		mobileLayout = (LinearLayout) findViewById(R.id.ll_v6_mobile_layout);
		contactsButton = (Button) findViewById(R.id.btn_v6_contacts);
		sendInviteButton = (Button) findViewById(R.id.btn_v6_send_invite);
		// The hint resource is a format template: the WeChat group name fills its placeholder, and
		// Html.fromHtml renders any markup in it.
		inviteHint.setText(Html.fromHtml(String.format(getResources().getString(R.string.str_invite_hint_v6), "微信家庭群组")));
		relationChoice.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
		sendInviteButton.setOnClickListener(this);
		// Arguments are optional; without them inviteType and family stay null, which gives the
		// SMS layout with empty fields.
		BundleParamsBean bp = BundleParamsBean.getParamsBean(getArguments());
		if (bp != null) {
			inviteType = bp.getStrParam("invite_type");
			family = (FamilyListResultV6.Family) bp.getObjectParam("info", FamilyListResultV6.Family.class);
		}
		// 微信和短信方式分别的显示
		if (TextUtils.equals(inviteType, "wechat")) {// 微信
			mobileLayout.setVisibility(View.GONE);
			inviteHint.setVisibility(View.VISIBLE);
			sendInviteButton.setText("微信邀请");// 发送按钮
		} else {// 短信(sms or null)
			mobileLayout.setVisibility(View.VISIBLE);
			inviteHint.setVisibility(View.GONE);
			sendInviteButton.setText("发送邀请");// 发送按钮
		}
		if (family != null) {
			mobileEdit.setText(TextUtils.isEmpty(family.to_mobile) ? "" : family.to_mobile);
			relationChoice.setText(TextUtils.isEmpty(family.call) ? "未选择" : family.call);
			// A record subtype of 0 keeps the current value, so a record without a relation does
			// not overwrite subType.
			subType = family.subtype == 0 ? subType : family.subtype;
		}
	}

	@Override
	public void onClick(View view) {
		// Back button: hides the soft keyboard of the focused view, then finishes, and reports 99
		// only if an invite was sent.
		if (view.getId() == com.android.volley.R.id.btn_left) {
			try {
				View curView = getActivity().getCurrentFocus();
				if (curView != null) {
					hideKeyboard(curView.getWindowToken());
				}
				if (inviteSent) {
					getActivity().setResult(99);
					getActivity().finish();
				} else {
					getActivity().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (view.getId() == R.id.tv_v6_choice_relation) {
			// Throttled so a quick double tap does not open two relation dialogs.
			if (ClickThrottle.isRepeatClick()) {
				return;
			}
			ChooseRelationDialog cdialog = ChooseRelationDialog.newInstance(mContext, new ChooseRelationDialog.RelationSelectListener() {

				@Override
				public void onRelationSelected(RelationResultV6.RelationInfo relationInfo) {
					// The chosen relation replaces both the shown label and subType, and the send
					// methods read both of them.
					relationChoice.setText(relationInfo.call);
					subType = relationInfo.typeId;
				}
			});
			cdialog.showDialog(getFragmentManager(), "");
		}

		if (view.getId() == R.id.btn_v6_contacts) {
			pickContact();
		}

		// Sends are throttled to one per 2000 ms. Any click other than the send button also goes
		// on to BaseFrg.onClick after the checks above.
		if (view.getId() == R.id.btn_v6_send_invite) {
			if (!ClickThrottle.isRepeatClick(2000)) {
				if (TextUtils.equals(inviteType, "wechat")) {
					shareInviteLink();
				} else {
					sendSmsInvite();
				}
			}
		} else {
			super.onClick(view);
		}
	}

	/**
	 * 共享邀请方式
	 */
	private void shareInviteLink() {
		// Asks the server for a share link for the current subType. A "200" code with data opens
		// the WeChat share, and any other code shows the server message. A null body, null data or
		// a failed request does nothing.
		InviteH5LinkRequest req = new InviteH5LinkRequest();
		req.subType = subType;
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
							// Every share outcome (complete, error or cancel) closes the screen
							// with result 99.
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
							// The invite is marked sent and the family list refresh is broadcast
							// as soon as the share starts, without waiting for its outcome.
							inviteSent = true;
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

	/**
	 * 短信方式
	 */
	private void sendSmsInvite() {
		// Checks run in this order: empty text, then fewer than 11 characters, then the relation.
		// For example, "1380013" (7 characters) gets the "correct number" toast. The length test
		// uses the untrimmed text, while the trimmed copy is what gets sent.
		String mobile = mobileEdit.getText().toString();
		String mobileTrue = mobile.trim();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(mContext, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else if (mobile.length() < 11) {
			Toast.makeText(mContext, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			String relation = relationChoice.getText().toString();
			// Both a nonzero subType and a label other than the "未选择" placeholder are required.
			if ((subType != 0) && !TextUtils.equals(relation, "未选择")) {
				// When checkLoginNotify returns false, nothing is sent and no loading frame is
				// shown.
				if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
					showLoadingFrame(LOADING_FRAME_POST);
					InviteSendRequest inviteSendReq = new InviteSendRequest();
					inviteSendReq.user_id = App.getUserInfo().user_id;
					inviteSendReq.from_mobile = App.getUserInfo().mobile;
					inviteSendReq.to_mobile = mobileTrue;
					inviteSendReq.subtype = subType;
					inviteSendReq.child_id = App.getUserInfo().child_id;
					// The reply decides the path. is_new 1 opens the SMS app to the number with
					// the server-supplied my_content as the body. is_new 0 makes a second request
					// through sendInviteRequest. Any other value only sends the refresh broadcast.
					HttpRequester.getInstance().sendJson(mContext, ApiUrls.inviteSendUrl, inviteSendReq, UserInfo.class, new ResponseCallback<UserInfo>() {

						@Override
						public void requestSucceed(UserInfo inviteResult) {
							dismissLoadingFrame();
							if (inviteResult.is_new == 1) {
								Uri uri = Uri.parse("smsto:" + mobileTrue);
								Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
								sendIntent.putExtra("sms_body", inviteResult.my_content);
								mContext.startActivity(sendIntent);
								// Marked sent once the SMS app is launched; this screen stays
								// open.
								inviteSent = true;
							} else if (inviteResult.is_new == 0) {
								sendInviteRequest(mobileTrue);
							}

							//当启动邀请时发送广播刷新家庭成员列表
							Intent intent = new Intent();
							intent.setAction(GrowthDiaryMainHeaderView.refreshFamilyListAction);
							getActivity().sendBroadcast(intent);
						}

						@Override
						public void requestFailed(int errorCode, Object msg) {
							dismissLoadingFrame();
						}
					});
				}
			} else {
				Toast.makeText(mContext, "请选择与孩子的关系", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Second step for is_new 0: sends the invite with subType turned into a string (for example, 3
	 * becomes "3"). An integer code of 200 shows a toast and closes with 99; any other code, or a
	 * failure, leaves the screen open.
	 */
	private void sendInviteRequest(String mobile) {
		InviteRequest inviteReq = new InviteRequest();
		inviteReq.userId = App.getUserInfo().user_id;
		inviteReq.childId = App.getUserInfo().child_id;
		inviteReq.subType = subType + "";
		inviteReq.toMobile = mobile;
		inviteReq.fromMobile = App.getUserInfo().mobile;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.inviteUrl, inviteReq, InviteResult.class, new ResponseCallback<InviteResult>() {

			@Override
			public void requestSucceed(InviteResult inviteResult) throws Exception {
				if (inviteResult.code == 200) {
					Toast.makeText(mContext, "邀请已发出~请您耐心等待确认", Toast.LENGTH_SHORT).show();
					finishWithResult();
				}
			}

			@Override
			public void requestFailed(int type, Object msg) {

			}
		});
	}

	private void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// Started from the activity, so the result with request code 0 reaches this fragment's
		// onActivityResult only if the activity passes it on.
		getActivity().startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Any exception here, such as a null cursor, is caught and logged, and the number field is
		// left unchanged.
		try {
			switch (reqCode) {
				case 0:
					// A canceled pick leaves the number field unchanged.
					if (resultCode == Activity.RESULT_OK) {
						Uri uri = data.getData();
						// The first row of the picked URI is the chosen contact.
						Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
						cursor.moveToFirst();
						contactMobile = getPhoneFromContact(cursor);
						mobileEdit.setText(TextUtils.isEmpty(contactMobile) ? "" : contactMobile);
					}
					break;
				default:
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number from the last TYPE_MOBILE row for the contact. A contact with no phone,
	 * or with only other number types, gives "". For example, rows home, mobile A, mobile B give
	 * B.
	 */
	private String getPhoneFromContact(Cursor contactListCursor) {
		// 是否有电话
		int phoneHas = contactListCursor.getInt(contactListCursor.getColumnIndex(Phone.HAS_PHONE_NUMBER));
		// 有电话
		if (phoneHas > 0) {
			String contactId = contactListCursor.getString(contactListCursor.getColumnIndex(ContactsContract.Contacts._ID));
			// 取得电话号码
			Cursor phones = getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);

			if (phones.moveToFirst()) {
				String phoneNumber = "";
				// 取最后一个手机类型的号码
				while (!phones.isAfterLast()) {
					final int index = phones.getColumnIndex(Phone.NUMBER);
					final int typeindex = phones.getColumnIndex(Phone.TYPE);
					final int phone_type = phones.getInt(typeindex);
					final String phoneNum = phones.getString(index);
					switch (phone_type) {
						case Phone.TYPE_MOBILE:
							phoneNumber = phoneNum;
							break;
						default:
							break;
					}
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
				return phoneNumber;
			}
		}
		return "";
	}

	private void hideKeyboard(IBinder paramIBinder) {
		// Does nothing when the focused view has no window token.
		if (paramIBinder != null) {
			((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(paramIBinder, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Shared exit for the share callbacks and sendInviteRequest; it always reports 99 before
	 * finishing.
	 */
	private void finishWithResult() {
		getActivity().setResult(99);
		getActivity().finish();
	}
}
