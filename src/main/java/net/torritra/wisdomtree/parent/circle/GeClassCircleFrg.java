/*
 * Parent-side class circle screen built on ClassCircleFrg, with its own list header and two
 * layouts chosen by the user's style. Users with style 2 get a GeCirclePublicInParkView in
 * fl_other_view, and the base initView is skipped. Other users get a child-switch icon with
 * first-run ripple tips, a notice view and the base setup. Each resume refreshes the child icon,
 * reloads either the park status or the notices, and asks the server whether to show the
 * welcome-to-school dialog. onPause clears the static NoticeView.isShowing flag, and onDestroy
 * releases the park view.
 */
package net.torritra.wisdomtree.parent.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torritra.wisdomtree.R;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CirclePublishAct;
import net.torritra.wisdomtree.core.circle_common.ClassCircleFrg;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.RippleImageView;
import net.torritra.wisdomtree.core.view.gardennotice.NoticeView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.WelcomeJoinSchoolRequest;
import net.torritra.wisdomtree.parent.common.bean.WelcomeJoinSchoolResult;
import net.torritra.wisdomtree.parent.common.dialog.WelcomeJoinSchoolDialog;
import net.torritra.wisdomtree.parent.common.widget.GeCirclePublicInParkView;
import net.torritra.wisdomtree.parent.common.widget.GeClassCircleHeadView;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

public class GeClassCircleFrg extends ClassCircleFrg {

	private RippleImageView rippleView;
	private LinearLayout changeChildTips;
	private ImageView chooseChildIcon;

	private FrameLayout otherViewContainer;
	private GeCirclePublicInParkView publicInParkView;

	private NoticeView noticeView;

	/**
	 * Supplies the list header to the base class, giving it the screen width, the current circle
	 * and the child fragment manager.
	 */
	@Override
	protected CircleV7BaseHeadView setHeaderView() {
		setClassCircle(true);

		float screenWidth = ScreenUtils.getDisplayMetrics(mContext).widthPixels;
		headerView = new GeClassCircleHeadView(mContext);
		headerView.setListener(this);
		headerView.setScreenWidth(screenWidth);
		headerView.setHeaderData(currentCircle);
		headerView.setFragmentManager(getChildFragmentManager());
		// publishListView is taken from inside the new header, so it exists only after this method
		// has run.
		publishListView = headerView
				.findViewById(R.id.ll_publish_list);// 发布列表数据
		return headerView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// In the style-2 branch super.initView is not called, so the base views such as
		// messageIcon are not set up, and this class's child-tip fields stay null. This is why
		// onClick and onResume check them for null.
		if (App.getUserInfo() != null && 2 == App.getUserInfo().style) {
			otherViewContainer = (FrameLayout) findViewById(R.id.fl_other_view);
			publicInParkView = new GeCirclePublicInParkView(mContext);
			otherViewContainer.addView(publicInParkView);
			publicInParkView.setFragmentMannager(getChildFragmentManager());
			publicInParkView.setMode(0);
			publicInParkView.init();
			publicInParkView
					.setInParkLisenter(new GeCirclePublicInParkView.InParkListener() {

						@Override
						public void onParkViewHidden() {
							// Hiding the park view reloads the circle through the header refresh
							// path, with no refresh view passed.
							onHeaderRefresh(null);
						}

					});
		} else {
			rippleView = (RippleImageView) findViewById(R.id.rv_RippleImageView);
			changeChildTips = (LinearLayout) findViewById(R.id.ll_change_child_tips);
			chooseChildIcon = (ImageView) findViewById(R.id.iv_choose_child);
			chooseChildIcon.setOnClickListener(this);
			noticeView = (NoticeView) findViewById(R.id.notice_view);

			// The base setup runs after this class's own views are found. messageIcon is only
			// changed afterward, because the base class provides it.
			super.initView(savedInstanceState);
			messageIcon.setImageResource(R.drawable.icon_circle_message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_choose_child:
				startActivity(new Intent(mContext, CheckChildsFrg2.class));
				// The tips are hidden only the first time they are visible. Saving the cache flag
				// keeps onResume from showing them again.
				if (changeChildTips != null
						&& changeChildTips.getVisibility() == View.VISIBLE) {
					changeChildTips.setVisibility(View.GONE);
					rippleView.setVisibility(View.GONE);
					rippleView.stopAnimation();
					CacheUtils.saveBoolean(mContext,
							"gp_shadow_check_child_tentrance", true);
				}
				StatReporter.getInstance().reportEventSimple(
						"JZ_BanJiQuan_QieHuanHaiZi",
						"click");
				break;
			case R.id.iv_publish:
				// Publishing is offered only once the circle name is known. CirclePublishAct gets
				// the circle id, name, nickname and type, with a limit of 9 pictures.
				if (!TextUtils.isEmpty(circleName)) {
					BundleParamsBean bean = new BundleParamsBean();
					bean.addParam("id_key", circleId);
					bean.addParam("circle_name_key", circleName);
					bean.addParam("circle_nick_key", circleMyName);
					bean.addParam("circle_type", circleType);
					bean.addParam("circle_pic_max_num", 9);
					ActivityLauncher.startActivityWithParams(mContext,
							CirclePublishAct.class, bean);
				}
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (App.getUserInfo() != null) {
			// More than one child is required to switch. The changeChildTips check limits this to
			// the non-style-2 layout, where the icon and ripple exist.
			if (ListUtils.size(App.getUserInfo().children) > 1
					&& changeChildTips != null) {
				chooseChildIcon.setVisibility(View.VISIBLE);
				if (!CacheUtils.getBoolean(mContext,
						"gp_shadow_check_child_tentrance", false)) {
					// The tips start only while the cache flag is unset and the user's origin is
					// 0.
					if (App.getUserInfo() != null && App.getUserInfo().getOrigin() == 0) {
						changeChildTips.setVisibility(View.VISIBLE);
						rippleView.setVisibility(View.VISIBLE);
						rippleView.startAnimation();
					}
				}
				// The selected child's avatar is refreshed on each resume and falls back to the
				// default baby head image.
				AvatarLoader.displayAvatarIfChanged(
						App.getUserInfo().avatar, chooseChildIcon,
						R.drawable.icon_default_baby_head);
			} else if (chooseChildIcon != null) {
				chooseChildIcon.setVisibility(View.INVISIBLE);
			}
			// Style-2 users refresh the park status; everyone else reloads the notices.
			if (publicInParkView != null
					&& 2 == App.getUserInfo().style) {
				publicInParkView.getParkStatus();
			} else if(noticeView!= null){
				noticeView.loadNotice();
			}
			
		}
		// This runs on every resume, even without user info, in which case the request carries its
		// default ids.
		addPublishList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (publicInParkView != null)
			publicInParkView.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The static flag is cleared so the notice view is not treated as showing while this
		// screen is paused.
		NoticeView.isShowing = false;
	}

	/**
	 * 新入园教育弹窗
	 */
	public void addPublishList() {
		WelcomeJoinSchoolRequest joinSchoolRequest = new WelcomeJoinSchoolRequest();
		if (App.getUserInfo() != null) {
			joinSchoolRequest.userId = App.getUserInfo().user_id;
			joinSchoolRequest.childId = App.getUserInfo().child_id;
		}
		HttpRequester.getInstance().sendJson(mContext,
				ParentApiUrls.firstLoginClassUrl, joinSchoolRequest,
				WelcomeJoinSchoolResult.class,
				new ResponseCallback<WelcomeJoinSchoolResult>() {
					@Override
					public void requestSucceed(WelcomeJoinSchoolResult result)
							throws Exception {
						// The dialog appears only for code 200 with data whose hasAlert is 1.
						// Failures are ignored.
						if (result != null && result.code == 200
								&& result.data != null
								&& result.data.hasAlert == 1) {
							WelcomeJoinSchoolDialog dialog = new WelcomeJoinSchoolDialog(
									mContext, result.data);
							dialog.showDialog(dialog);
						}
					}

					@Override
					public void requestFailed(int errorCode, Object errorMessage) {

					}
				});

	}
}
