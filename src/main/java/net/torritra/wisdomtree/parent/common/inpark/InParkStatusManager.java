/*
 * Singleton that asks the server for the logged-in parent's entry review status, keeps the latest
 * status, and can open a page based on it. The three requestInParkStatus overloads all end in the
 * four-argument one: it fills an InParkRequest from the current user or from a JSON child id,
 * sends it with HttpRequester.sendDataWithAes, and on code 0 calls the callback, caches
 * result.data and, when finish is true, either opens a page or saves auto-login data and logs out.
 * navigateToKindergartenPage reads the cached status, so reviewerName reaches it only after a
 * successful request.
 */
package net.torritra.wisdomtree.parent.common.inpark;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.AutoLogin;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InParkRequest;
import net.torritra.wisdomtree.net.bean.InParkStatusResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.circle.classcircle.CompleteInParkInfoFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.InParkReviewStatusParentAct;
import net.torritra.wisdomtree.parent.circle.classcircle.MyChildKindergartenParentFrg;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

/**
 * 登录后的进园审核状态管理类
 *
 */
public class InParkStatusManager {
	/**
	 * Created eagerly when the class loads; the gson = null initializer runs before the
	 * constructor body, so the constructor's new Gson() is the value kept.
	 */
	private static InParkStatusManager instance = new InParkStatusManager();
	private InParkStatusManager() { gson = new Gson(); }
	public static InParkStatusManager getInstance() { return instance; }
	/**
	 * Set only on a code-0 response and becomes null when that response has no data.
	 */
	private InParkStatusResult.InParkStatus inParkStatus = null;
	private Gson gson = null;

	public InParkStatusResult.InParkStatus getInParkStatus() { return inParkStatus;}

	/**
	 * 请求进园审核状态，显示相应页面
	 */
	public void requestInParkStatus(final Context context, boolean finish) {
		// finish true means the response may trigger a page change; no callback is passed.
		requestInParkStatus(context, null, finish);
	}

	/**
	 * 获取指定动态slectChildId对应childId(值类型ChildIdParam)的校验状态数据
	 *
	 * @param context 当前上下文环境
	 * @param slectChildId 动态对应选择的孩子id的json串（为空则取当前孩子id）
	 * @param finish 是否根据审核状态跳转页面
	 */
	public void requestInParkStatus(final Context context, String slectChildId, final boolean finish) {
		requestInParkStatus(context, slectChildId, finish, null);
	}

	/**
	 * 获取指定动态slectChildId对应childId(值类型ChildIdParam)的校验状态数据
	 *
	 * @param context 当前上下文环境
	 * @param slectChildId 动态对应选择的孩子id的json串（为空则取当前孩子id）
	 * @param finish 是否根据审核状态跳转页面
	 * @param callback 回调函数
	 */
	public void requestInParkStatus(final Context context, String slectChildId, final boolean finish, final InParkStatusCallback callback) {
		// When user info or a parsed id is missing, the id fields keep their defaults and the
		// request is still sent.
		InParkRequest client = new InParkRequest();
		if (TextUtils.isEmpty(slectChildId)) {
			if (App.getUserInfo() != null) {
				client.userId = App.getUserInfo().user_id;
				client.childId = App.getUserInfo().child_id;
			}
		} else {
			// Gson reads key "a" into childId, so "{\"a\":12}" yields 12, which is then compared
			// with the current child id.
			ChildIdParam idParam = gson.fromJson(slectChildId, ChildIdParam.class);
			if (idParam != null && App.getUserInfo() != null) {
				if (idParam.childId == App.getUserInfo().child_id) {
					client.userId = App.getUserInfo().user_id;
					client.childId = App.getUserInfo().child_id;
				} else {
					// The child differs, so only a dialog is shown and no request goes out; this
					// cast needs context to be a FragmentActivity.
					YesNoDialogV2.newInstance("温馨提示", "请切换孩子后，进入【系统提醒】中查看此提醒的详情。", "取消", "切换孩子",
							new OkCancelListener() {
						@Override
						public void ok() {
							// Confirming opens CheckChildsFrg2 via an explicit Intent; cancelling
							// does nothing.
							Intent intent = new Intent(context, CheckChildsFrg2.class);
							context.startActivity(intent);
						}
						@Override
						public void cancel() { }
					}).showDialog(((FragmentActivity)context).getSupportFragmentManager(), "getInParkStatus");
					return;
				}
			}
		}

		HttpRequester.getInstance().sendDataWithAes(context, ApiUrls.IN_PARK_STATUS, client,
			InParkStatusResult.class, new ResponseCallback<InParkStatusResult>() {
			@Override
			public void onSuccess(InParkStatusResult result) throws Exception {
				// Non-zero codes and onFailure leave the cache unchanged, skip the callback and
				// open no page.
				if (result.code == 0) {
					// The callback runs before inParkStatus is updated, so getInParkStatus inside
					// it still returns the previous value.
					if (callback != null) { callback.onResult(result); }
					inParkStatus = result.data;
					if (finish) {
						// Missing data or an empty className sends the user to the complete-info
						// page before status is checked.
						if (result.data == null || TextUtils.isEmpty(result.data.className)) {
							navigateToCompleteInfo(context);
						} else {
							int status = result.data.status;
							// Statuses outside 0, 1 and 2 open nothing. Status 1 branches on
							// style: 2 saves credentials and then logs out, 1 opens the
							// kindergarten page, and any other style opens review status, as do 0
							// and 2; for example status 2 with style 1 opens review status.
							if (status == 0 || status == 2 || status == 1) {
								if (status == 1 && App.getUserInfo().style == 2) {
									// Credentials are written before logout(context, false) runs.
									InParkStatusManager.getInstance().saveAutoLoginCredentials(context);
									SessionManager.getInstance().logout(context, false);
								} else if (status == 1 && App.getUserInfo().style == 1) {
									navigateToKindergartenPage(context);
								} else { navigateToReviewStatus(context); }
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int errorType, Object responseObj) { }
		}, false);
	}

	public void navigateToCompleteInfo(final Context context) {
		ActivityLauncher.startActivity(context, CompleteInParkInfoFrg.class);
	}

	public void navigateToReviewStatus(final Context context) {
		BundleParamsBean bundleParamsBean = new BundleParamsBean();
		// The target page always receives finish = true.
		bundleParamsBean.addParam("finish", true);
		ActivityLauncher.startActivityWithParams(context, InParkReviewStatusParentAct.class, bundleParamsBean);
	}

	public void navigateToKindergartenPage(final Context context) {
		BundleParamsBean bundleParamsBean = new BundleParamsBean();
		// reviewName is added only when a cached status has a non-empty reviewer name.
		if (inParkStatus != null && !TextUtils.isEmpty(inParkStatus.reviewerName)) {
			bundleParamsBean.addParam("reviewName", inParkStatus.reviewerName);
		}
		bundleParamsBean.addParam("finish", true);
		ActivityLauncher.startActivityWithParams(context, MyChildKindergartenParentFrg.class, bundleParamsBean);
	}

	/**
	 * Copies the cached uname and upass into the AutoLogin entry under "autoLogin", creating one
	 * when absent, and sets isLogin; both branches set the same three fields, and other fields of
	 * an existing entry stay as they were.
	 */
	public void saveAutoLoginCredentials(final Context context) {
		AutoLogin autoLogin = CacheUtils.getObject(context,
				"autoLogin", AutoLogin.class);
		String pwd = CacheUtils.getString(context, "upass");
		String uname = CacheUtils.getString(context, "uname");

		if (autoLogin == null) {
			autoLogin = new AutoLogin();
			autoLogin.isLogin = true;
			autoLogin.userName = uname;
			autoLogin.pwd = pwd;
			CacheUtils.putObject(context, "autoLogin", autoLogin);
		} else {
			autoLogin.isLogin = true;
			autoLogin.userName = uname;
			autoLogin.pwd = pwd;
			CacheUtils.putObject(context, "autoLogin", autoLogin);
		}
	}

	/**
	 * True only when a cached AutoLogin exists with pushId 502 and pushHandle set; a missing entry
	 * gives false.
	 */
	public boolean hasInParkPush(final Context context) {
		AutoLogin autoLogin = CacheUtils.getObject(context,
				"autoLogin", AutoLogin.class);
		if (autoLogin != null) {
			if (autoLogin.pushId == 502 && autoLogin.pushHandle) { return true; }
		}
		return false;
	}

	/**
	 * Called only for code-0 responses, before the cache is updated.
	 */
	public interface InParkStatusCallback {
		void onResult(InParkStatusResult result);
	}

	public class ChildIdParam { @SerializedName("a") public int childId; }
}
