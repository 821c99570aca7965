/*
 * Lets a parent choose which child the session works with, then switches the saved user info to
 * that child and opens the next screen. initChildData reads the launch extras and may show two
 * one-time guide dialogs. It then draws the cached child list with loadChildren and refreshes it
 * from the server with requestChildren. Taps only mark a child and remember its position; the
 * go-on button runs confirmChild, which applies the choice through switchChild. With type 100, the
 * choice is confirmed automatically once the fresh list arrives, behind a loading frame.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.torritra.wisdomtree.R;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.BaseCheckChildFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.ChildrenRequest;
import net.torritra.wisdomtree.net.bean.ChildrenResult;
import net.torritra.wisdomtree.net.bean.SmartBindStatusRequest;
import net.torritra.wisdomtree.net.bean.SmartBindStatusResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.dialog.ChooseChildStep1ShadowDialog;
import net.torritra.wisdomtree.parent.common.dialog.ChooseChildStep2ShadowDialog;
import net.torritra.wisdomtree.parent.login.AddChildInfoStep1V2Frg;

public class CheckChildsFrg2 extends BaseCheckChildFrg
{
	public String tag = CheckChildsFrg2.class.getSimpleName();
	public int userId;
	/**
	 * Index into children used by confirmChild. It starts from the extras, is reset from the saved
	 * child_id in loadChildren, and changes with each tap.
	 */
	public int position;
	/**
	 * type 100 turns on auto-confirm after the server list loads.
	 */
	public int type = 0;
	public Button btnGoOn;
	private List<UserInfo.Children> children = null;
	/**
	 * True when the screen is opened during login. Backing out then logs the session out, and
	 * picking the child already in use still continues instead of just closing.
	 */
	private boolean login = false;
	/**
	 * Optional page opened in WebViewDetailAct right after MainActivity is started.
	 */
	private String webUrl;
	
	@Override
	protected void initChildData(Bundle savedInstanceState) {
		initTitleBar(R.string.title_check_child, net.torritra.utils.R.drawable.icon_back);
		
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
        	login = bundle.getBoolean("login", false);
        	position = bundle.getInt("position");
        	userId = bundle.getInt("userId");
        	type = bundle.getInt("type");
        	webUrl = bundle.getString("key_web_url");
        }
        btnGoOn = (Button) findViewById(R.id.btn_go_on);
        btnGoOn.setOnClickListener(this);
        //有多个孩子时只显示一次选择孩子的引导
        if(App.getUserInfo() !=  null && ListUtils.size(App.getUserInfo().children) > 1
                && !CacheUtils.getBoolean(mContext, "gp_shadow_check_child_tips1", false)
                && App.getUserInfo().getOrigin() == 0){
            // The step 1 guide shows only for origin 0 accounts with more than one child, once,
            // tracked by a cached flag. Dismissing it opens the step 2 guide, which is also shown
            // once.
            new ChooseChildStep1ShadowDialog(mContext, R.layout.dialog_shadow_choose_child_step1, topLayout,
                App.getUserInfo().children.get(0), new ChooseChildStep1ShadowDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    if(!CacheUtils.getBoolean(mContext, "gp_shadow_check_child_tips2", false)){
                        ChooseChildStep2ShadowDialog shadowDialog = new ChooseChildStep2ShadowDialog(mContext , R.layout.dialog_shadow_choose_child_step2);
                        shadowDialog.showDialog(getSupportFragmentManager() , "choose_child_tips2");
                        CacheUtils.putBoolean(mContext, "gp_shadow_check_child_tips2", true);
                    }
                }
            }).showDialog(getSupportFragmentManager() , "choose_child_tips1");
            // The flag is set right after showing, so the guide does not come back even if it is
            // closed early.
            CacheUtils.putBoolean(mContext, "gp_shadow_check_child_tips1", true);
        }
        // The cached list is drawn first, so the screen is usable before the reply from
        // requestChildren replaces it.
        loadChildren();
        requestChildren();
        if(type == 100){
            showLoadingFrame(LOADING_FRAME_POST);
        }
	}

	private void requestChildren() {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			ChildrenRequest request = new ChildrenRequest();
			request.userId = App.getUserInfo().user_id;
			HttpRequester.getInstance().sendJsonWithAes(mContext,
					ApiUrls.CHILDREN_LIST, request, ChildrenResult.class,
					new ResponseCallback<ChildrenResult>() {
						@Override
						public void onSuccess(ChildrenResult json) throws Exception {
							// An empty reply keeps the cached children and only drops the loading
							// frame. A non-empty one is saved into the user info before the list
							// is redrawn.
							if (json != null && json.children.size()>0) {
								if (App.getUserInfo() != null) {
									App.getUserInfo().children = json.children;
									UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
								}
								loadChildren();
								// With type 100, the fresh list is confirmed straight away; the
								// loading frame is left for onDestroy to clear.
								if(type == 100){
									confirmChild();
								}
							} else {
								dismissLoadingFrame();
							}

						}

						@Override
						public void onFailure(int errorCode, Object error) {
							dismissLoadingFrame();
						}

					}, false);
		}
	}

	void loadChildren() {
        // Marks the child whose id matches the user's child_id and clears the rest; for example,
        // child_id 7 at index 2 sets position to 2. If no child matches, position keeps its
        // earlier value.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            children = App.getUserInfo().children;
            int child_id = App.getUserInfo().child_id;
            for(int i = 0 ; i < children.size() ; i ++){
                UserInfo.Children bean = children.get(i);
                if(bean.child_id == child_id){
                    position = i;
                    children.get(position).is_checked = 1;
                }else{
                    bean.is_checked = 0;
                }
            }

            addChildViews(children);
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int resId = v.getId();
		if (resId == R.id.btn_go_on) {
			confirmChild();
		} else if(resId == com.android.volley.R.id.btn_left){
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Opened during login and left without a choice, the session is logged out before closing.
		if(login){
			SessionManager.getInstance().logout(mContext, false);
			finish();
		}else{
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy(); 
	    // Clears a loading frame still showing, for example after type 100, when the activity
	    // closes before a reply.
	    dismissLoadingFrame();
	}
	
	public void confirmChild() {
		// With no children loaded, there is nothing to confirm.
		if(children == null || children.size() == 0){
			return;
		}
		UserInfo.Children clickBean = children.get(position);
		if(App.getUserInfo() != null && clickBean.style == App.getUserInfo().style) {
			switchChild(clickBean);
		}else {
			switchChild(clickBean);
		}		
	}
	
	public void switchChild(UserInfo.Children children) {
		UserInfo userInfo = App.getUserInfo();
		// The child's fields are copied onto the shared user info and saved only when the child
		// actually changes. Picking the current child outside login just closes the screen; during
		// login it carries on to the next screen.
		if(userInfo.child_id != children.child_id) {
            userInfo.child_id = children.child_id;
            userInfo.avatar = children.avatar;
            userInfo.birthday = children.birthday;
            userInfo.call = children.call;
            userInfo.class_id = children.class_id;
            userInfo.class_name = children.class_name;
            userInfo.class_pic = children.class_pic;
            userInfo.is_invite = children.is_invite;
            userInfo.is_member = children.is_member;
            userInfo.is_vip = children.is_vip;
            userInfo.jump2page = children.jump2page;
            userInfo.name = children.name;
            userInfo.style = children.style;
            userInfo.school_id = children.school_id;
            userInfo.school_name = children.school_name;
            userInfo.attendance_type = children.attendance_type;
			UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
		}else{
            if(!login){
                finish();
                return;
            }
		}
        // The cached ge_cmd_imkey is dropped before requestSmartBindStatus fetches a new one, so
        // the previous key is gone even if that request fails or returns no data.
        CacheUtils.remove(mContext , "ge_cmd_imkey");
		//请求是否设备绑定过
        requestSmartBindStatus();
		// jump2page 3 opens AddChildInfoStep1V2Frg and passes the login flag. Otherwise
		// MainActivity starts with NEW_TASK and CLEAR_TOP, the growth_view listener is told to
		// refresh, cached publish data is loaded, and webUrl, when given, opens on top.
		if (userInfo.jump2page == 3) {
			BundleParamsBean bundleParamsBean = new BundleParamsBean();
			bundleParamsBean.addParam("login", login);
			ActivityLauncher.startActivityWithParams(mContext, AddChildInfoStep1V2Frg.class, bundleParamsBean);
		} else {
			Intent intent = new Intent();
			if (App.getUserInfo() != null) {
				intent.setClass(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(MessageManager.getInstance().getListener("growth_view") != null){
                    MessageManager.getInstance().getListener("growth_view").refershNewMsg(3,null);
                }
				PublishUtils.getInstance().loadFromCache(mContext);
				startActivity(intent);
				if(!TextUtils.isEmpty(webUrl)){
					BundleParamsBean bundleParamsBean = new BundleParamsBean();
	                bundleParamsBean.addParam("web_url", webUrl);
	                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundleParamsBean);
				}
			}
		}		
	}

	@Override
	protected void onChildClick(View v, int position) {
		// Only the tapped child stays checked. The views are rebuilt and position is updated, but
		// nothing switches until confirmChild runs.
		for(int i = 0 ; i < children.size() ; i ++){
			UserInfo.Children bean = children.get(i);
			if(i == position){
				bean.is_checked = 1;
			}else{
				bean.is_checked = 0;
			}
		}
		addChildViews(children);
		this.position = position;
	}

	/**
	 * 请求查询设备绑定状态
	 */
	private void requestSmartBindStatus() {
		SmartBindStatusRequest request = new SmartBindStatusRequest();
		// The request reads AppConfig.childId. Failures are ignored, which leaves ge_cmd_imkey
		// unset.
		request.childId = AppConfig.childId;
		request.userId = App.getUserInfo().user_id;
		request.deviceType = 1;
		HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.SMART_BIND_STATUS, request, SmartBindStatusResult.class, new ResponseCallback<SmartBindStatusResult>() {
			@Override
			public void onSuccess(SmartBindStatusResult json) throws Exception {
				if (json != null && null != json.data) {
					CacheUtils.putString(mContext, "ge_cmd_imkey", json.data.imKey);
				}
			}

			@Override
			public void onFailure(int errorCode, Object error) {

			}
		});
	}
}
