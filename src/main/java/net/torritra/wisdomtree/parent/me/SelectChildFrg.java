/*
 * Shows either a list for picking one child or a binding-failed notice, depending on the arguments
 * the fragment receives. The showInvalid argument picks the mode: 0 shows the selection list, 1
 * shows the failure panel without a reminder, and any other value also fills the reminder with a
 * masked child name and manager phone. Whenever arguments are present, setupAdapter attaches the
 * list adapter and fetches the current user's children from the server. The adapter callback
 * stores the chosen child, and the next button passes it on with cid and openId. A result code of
 * 666 from the launched screen closes the host activity.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.adapter.ChildSelectAdapter;
import net.torritra.wisdomtree.parent.common.bean.GetChildListRequest;
import net.torritra.wisdomtree.parent.common.bean.GetChildListResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class SelectChildFrg extends BaseFrg implements ChildSelectAdapter.ChildSelectListener{
	/**
	 * Keys read from the incoming BundleParamsBean; childIdKey and openIdKey are also reused as
	 * the keys when cid and openId are forwarded to the next screen.
	 */
	public static String showInvalidKey = "showInvalid";
	public static String bandInfoKey = "bandIndo";
	public static String managerPhoneKey = "managerPhone";
	public static String childNameKey = "childName";
	public static String childIdKey = "cid";
	public static String openIdKey = "openId";
	
	private final static String TAG = SelectChildFrg.class.getSimpleName();
	private TextView binderText,remindInviteText;
	private RelativeLayout remindLayout,invalidLayout;
	private LinearLayout selectChildLayout;
	private ChildSelectAdapter adapter;
	private ListView listView;
	private Button nextButton;
	/**
	 * Stays null until onChildSelected runs; onClick reads it only when hasSelection is true.
	 */
	private GetChildListResult.ChildInfoResult selectedChild;
	/** 是否是显示无效界面 */
	private int invalidState = 0;
	/** 是否选择了宝贝 */
	private boolean hasSelection = false;
	private UserInfo userInfo;
	private String childId,openId;
	@Override
	public int contentView() {
		return R.layout.frg_select_child;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		showTopBarBottomLine(false);
		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		
		// Without arguments no views are looked up, the button gets no listener and no child list
		// is requested, so the screen stays blank.
		if (params != null)  {
			listView = (ListView) findViewById(R.id.list_view);
			nextButton = (Button) findViewById(R.id.next_btn);
			nextButton.setOnClickListener(this);
			
			invalidLayout = (RelativeLayout) findViewById(R.id.invalid_rl);
			remindLayout = (RelativeLayout) findViewById(R.id.remind_rl);
			selectChildLayout = (LinearLayout) findViewById(R.id.select_child_ll);
			binderText = (TextView) findViewById(R.id.binder);
			remindInviteText = (TextView) findViewById(R.id.remind_invite);
			
			invalidState = params.getIntParam(showInvalidKey);
			childId = params.getStrParam(childIdKey);
			openId = params.getStrParam(openIdKey);
			
			if (invalidState == 0) {
				initTitleBar(getString(R.string.select_child),true);
				selectChildLayout.setVisibility(View.VISIBLE);
				invalidLayout.setVisibility(View.GONE);
			} else {
				initTitleBar(getString(R.string.add_failed),true);
				selectChildLayout.setVisibility(View.GONE);
				invalidLayout.setVisibility(View.VISIBLE);
				
				if (invalidState == 1) {
					remindLayout.setVisibility(View.INVISIBLE);
				} else {
					String childName = params.getStrParam(childNameKey);
					String manager = params.getStrParam(managerPhoneKey);
					remindLayout.setVisibility(View.VISIBLE);
					// 隐藏真实姓名第一个字
					if (!TextUtils.isEmpty(childName) && childName.length() > 1) {
						// Only the first character is masked, for example "ABC" becomes "*BC"; a
						// one-character name is shown unchanged.
						childName = "*" + childName.substring(1,childName.length());
					}

					String message  = "你的设备已经绑定"+childName+"小朋友";
					SpannableString messageSS = new SpannableString(message);
					// The fixed prefix "你的设备已经绑定" is 8 characters, so style0 covers 0 to 8, style1
					// covers the name from 8 to 8 plus its length, and style0 covers the rest.
					messageSS.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					messageSS.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 8, childName.length()+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					messageSS.setSpan(new TextAppearanceSpan(mContext, R.style.style0), childName.length()+8, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					binderText.setText(messageSS);

					// 隐藏手机号中间四位
					if(!TextUtils.isEmpty(manager) && manager.length() == 11){
						// Only an 11-character value is masked, keeping characters 0–2 and 7–10,
						// so "ABCDEFGHIJK" becomes "ABC****HIJK"; any other length is shown as is.
						manager = manager.substring(0,3) +"****"+manager.substring(7,11);
					}
					String remindInviteStr  = "提醒家庭管理员("+manager+")邀请你成为家庭成员,就可以使用该设备啦。";
					SpannableString remindInviteSS = new SpannableString(remindInviteStr);
					// Here the prefix "提醒家庭管理员(" is also 8 characters, so the same offsets put
					// style1 on the manager value alone.
					remindInviteSS.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					remindInviteSS.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 8, manager.length()+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					remindInviteSS.setSpan(new TextAppearanceSpan(mContext, R.style.style0), manager.length()+8, remindInviteStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					remindInviteText.setText(remindInviteSS);
				}
			}

			setupAdapter();
		}
	}

	/**
	 * The adapter is attached before the request, so the response always has a target, and
	 * hasSelection is reset so an earlier choice cannot carry over.
	 */
	private void setupAdapter(){
		userInfo = App.getUserInfo();
		
		adapter = new ChildSelectAdapter(mContext);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		
		hasSelection = false;
		requestChildList();
	}
	private void requestChildList(){
		// With no logged-in user only a toast is shown; the loading frame never appears and the
		// list stays empty.
		if(userInfo == null){
			ToastUtil2.show(mContext, getString(R.string.get_userinfo_failed));
			return;
		}
		
		showLoadingFrame(BaseFrg.LOADING_FRAME_LOADING);
		
		GetChildListRequest request = new GetChildListRequest();
		request.userId = userInfo.user_id;
		
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.CHILD_LIST, request,
				GetChildListResult.class,
				new ResponseCallback<GetChildListResult>() {
					@Override
					public void onSuccess(GetChildListResult result) throws Exception {
						// The loading frame is dismissed before the result is checked, so it also
						// closes when the data is missing.
						dismissLoadingFrame();
						
						if(result == null || result.data == null){
							Logger.log(TAG, "GetChildListResult == null");
							ToastUtil2.show(mContext, "获取信息失败");
							return;
						}
						
						ArrayList<GetChildListResult.ChildInfoResult> childs = result.data.childs;
						
						// The null check guards against the adapter being gone when the
						// asynchronous response arrives.
						if(adapter != null){
							adapter.setData(childs);
						}
					}
					
					@Override
					public void onFailure(int errorCode, Object error) {
						// A failed request is only logged, so the user sees no message and the
						// list stays empty.
						dismissLoadingFrame();
						
						Logger.log(TAG, "requestFailed: " + errorCode + " error: " + error);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any launched screen returning 666 closes the
		// activity.
		if (resultCode == 666) {
			getActivity().finish();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.next_btn:
			// The next step starts only after the adapter has reported a selection; otherwise a
			// toast asks the user to pick a child.
			if (hasSelection) {
				BundleParamsBean params = new BundleParamsBean();
				params.addParam(PerfectChildInfoFrg.childInfoKey, selectedChild);
				params.addParam(childIdKey, childId);
				params.addParam(openIdKey, openId);
				
				// The request code is 1, and its result comes back through onActivityResult.
				ActivityLauncher.startFragmentForResultWithParams(this,PerfectChildInfoFrg.class,params,1);
			} else {
				ToastUtil2.show(mContext, R.string.please_select_child);
			}
			
			break;
		}
	}

	@Override
	public void onChildSelected(View v, GetChildListResult.ChildInfoResult data, int flag) {
		// The flag argument is ignored, and each call replaces the previous choice, so the last
		// tapped child is the one forwarded.
		hasSelection = true;
		selectedChild = data;
	}
	
}
