/*
 * Shows one child's smart band: avatar, name, step count, sleep time and attendance card number,
 * plus shortcuts to the band's other screens. initView binds the views and reads the child's watch
 * device from the fragment arguments. Each onResume then requests the home page info from the
 * server. Its response fills in the card number, animates the step count and starts a sleep
 * presenter, whose callback animates the sleep time. Most click handlers act only once
 * homePageInfo has arrived, and they pass its terminal id, credentials or URLs, together with
 * watchDeviceInfo, to the screens they open.
 */
package net.torritra.wisdomtree.parent.me;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.Logger;
import net.torritra.utils.TextCheckUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.bean.GetHomePageInfoRequest;
import net.torritra.wisdomtree.parent.common.bean.GetHomePageInfoResult;
import net.torritra.wisdomtree.parent.common.bean.GetMyWatchDeviceResult;
import net.torritra.wisdomtree.parent.common.bean.GetWatchManageInfoResult;
import net.torritra.wisdomtree.parent.common.mvp.activties.SleepMonitorActivity;
import net.torritra.wisdomtree.parent.common.mvp.bean.SleepMonitorBean;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.sleep.SleepDataPresenter;
import net.torritra.wisdomtree.parent.common.mvp.sleep.SleepDataView;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

/**
 * Implements SleepDataView so that the SleepDataPresenter created in loadHomePageInfo can report
 * back through onSleepDataLoaded and onSleepDataError.
 */
public class ChildSmartbandFrg extends BaseFrg implements SleepDataView {
    private static final String TAG = ChildSmartbandFrg.class.getSimpleName();
    /**
     * The caller passes the WatchDeviceInfo in the arguments under this key, and the manage click
     * forwards it to ManageFrg under the same key.
     */
    public static String CHILD_INFO_KEY = "child_info";
    private RelativeLayout manageLayout;
    private RelativeLayout stepLayout;
    private RelativeLayout attendCardLayout;
    private RelativeLayout callChildLayout;
    private RelativeLayout lookLocationLayout;
    private AvatarView headAvatar;
    private TextView nameText;
    private TextView stepNumText;
    private TextView goBindText;
    private TextView cardNumText;
    private LinearLayout attendCardInfoLayout;
    /**
     * Set only in initChildInfo, and only when arguments and a logged-in user exist; while it is
     * null, onResume never loads data.
     */
    private GetMyWatchDeviceResult.WatchDeviceInfo watchDeviceInfo;
    /**
     * Null until the first successful home page response; most click branches check it before
     * doing anything.
     */
    private GetHomePageInfoResult.GetHomePageInfoResultData homePageInfo;
    private UserInfo userInfo;
    /**
     * Created empty in initChildInfo; the location click fills in its login id, key and terminal
     * id just before passing it on.
     */
    private GetWatchManageInfoResult.GetWatchManageInfoResultData watchManageInfo;
    private RelativeLayout sleepTimeLayout;
    private TextView sleepTimeText;
    private SleepDataPresenter sleepPresenter;
    private RelativeLayout sleepLayout;
    private Typeface numberTypeface;

    @Override
    public int contentView() {
        return R.layout.frg_child_smartband;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle bundle) {
        initTitleBar(getString(R.string.child_smartband), true);
        showTopBarBottomLine(false);
        this.manageLayout = (RelativeLayout) findViewById(R.id.manage_rl);
        this.manageLayout.setOnClickListener(this);
        this.stepLayout = (RelativeLayout) findViewById(R.id.step_rl);
        this.stepLayout.setOnClickListener(this);
        this.attendCardLayout = (RelativeLayout) findViewById(R.id.attend_card_rl);
        this.attendCardLayout.setOnClickListener(this);
        this.callChildLayout = (RelativeLayout) findViewById(R.id.call_child_rl);
        this.callChildLayout.setOnClickListener(this);
        this.lookLocationLayout = (RelativeLayout) findViewById(R.id.look_location_rl);
        this.lookLocationLayout.setOnClickListener(this);
        this.sleepTimeLayout = (RelativeLayout) findViewById(R.id.rl_sleep_time);
        this.sleepTimeLayout.setOnClickListener(this);
        this.sleepLayout = (RelativeLayout) findViewById(R.id.rl_sleep);
        this.sleepTimeText = (TextView) findViewById(R.id.tv_sleep_time);
        this.attendCardInfoLayout = (LinearLayout) findViewById(R.id.attend_card_ll);
        this.headAvatar = (AvatarView) findViewById(R.id.head_av);
        this.stepNumText = (TextView) findViewById(R.id.step_num_tv);
        this.goBindText = (TextView) findViewById(R.id.go_bind_tv);
        this.cardNumText = (TextView) findViewById(R.id.card_num);
        this.nameText = (TextView) findViewById(R.id.name_tv);
        // The typeface is loaded from assets on each initView and applied to the two number texts
        // that setSleepTime and setStepCount write.
        this.numberTypeface = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/BebasNeue.otf");
        this.sleepTimeText.setTypeface(this.numberTypeface);
        this.stepNumText.setTypeface(this.numberTypeface);
        // Runs last because it writes to the views looked up above.
        initChildInfo();
    }

    private void initChildInfo() {
        // Writing zero first means both counters show a formatted value before any server data
        // arrives.
        setSleepTime(0);
        setStepCount(0);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // If either the params or the logged-in user is missing, watchDeviceInfo stays null, so
        // onResume skips loading and homePageInfo never gets set.
        if (paramsBean != null) {
            this.userInfo = App.getUserInfo();
            if (this.userInfo != null) {
                this.watchDeviceInfo = (GetMyWatchDeviceResult.WatchDeviceInfo) paramsBean
                        .getObjectParam(CHILD_INFO_KEY, GetMyWatchDeviceResult.WatchDeviceInfo.class);
                if (this.watchDeviceInfo != null) {
                    if (!TextUtils.isEmpty(this.watchDeviceInfo.avatar)) {
                        AvatarLoader.displayAvatar(this.watchDeviceInfo.avatar, this.headAvatar,
                                R.drawable.icon_default_baby_head);
                    } else {
                        this.headAvatar.setImageResource(R.drawable.icon_default_baby_head);
                    }
                    this.nameText.setText(this.watchDeviceInfo.childName);
                    // Always non-null from here on whenever watchDeviceInfo was found, so in
                    // practice the location click is gated by homePageInfo alone.
                    this.watchManageInfo = new GetWatchManageInfoResult.GetWatchManageInfoResultData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data reloads on every return to the foreground, for example after ManageFrg closes,
        // so the values refresh and the animations replay from zero.
        if (this.watchDeviceInfo != null) {
            loadHomePageInfo();
        }
    }

    /**
     * Takes a total in minutes and splits it into hours and remainder minutes, which are passed to
     * the format as strings: 135 gives "2" and "15".
     */
    public void setSleepTime(int i) {
        int i2 = i / 60;
        int i3 = i % 60;
        String format = String.format(this.mContext.getString(R.string.sleep_time),
                new Object[] { "" + i2, "" + i3 });
        SpannableString spannableString = new SpannableString(format);
        // Spans are placed by the positions of 时 and 分 in the sleep_time string, so that resource
        // must contain both characters in that order. If either is missing, indexOf returns -1 and
        // setSpan throws.
        spannableString.setSpan(new AbsoluteSizeSpan(50, true), 0, format.indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(50, true), format.indexOf("时") + 1,
                format.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(this.mContext.getResources()
                .getColor(R.color.color_4cabfc)), 0, format.indexOf("时"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(this.mContext.getResources()
                .getColor(R.color.color_4cabfc)), format.indexOf("时") + 1, format.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.sleepTimeText.setText(spannableString);
    }

    /**
     * Counts linearly from 0 to i2 over i milliseconds and rewrites the step text on every frame.
     * With 1000 and 5000, the text passes through values such as 2500 halfway through.
     */
    private void animateSteps(TextView textView, int i, int i2) {
        ValueAnimator ofInt = ValueAnimator.ofInt(0, i2);
        ofInt.setDuration((long) i);
        ofInt.setInterpolator(new LinearInterpolator());
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setStepCount(((Integer) valueAnimator.getAnimatedValue()).intValue());
            }
        });
        ofInt.start();
    }

    /**
     * The size and color spans cover only the digits: for 1234 the text is 1234步, indexOf returns
     * 4, and the span runs over indices 0 to 4.
     */
    private void setStepCount(int i) {
        String str = i + "步";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new AbsoluteSizeSpan(50, true), 0, str.indexOf("步"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(this.mContext.getResources().getColor(net.torritra.utils.R.color.color_28d19d)),
                0, str.indexOf("步"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.stepNumText.setText(spannableString);
    }

    /**
     * The animated value is in minutes, and each frame goes through setSleepTime. An animation to
     * 480 therefore steps through the hour and minute readouts up to 8 hours 0 minutes.
     */
    private void animateSleepTime(int i, int i2) {
        ValueAnimator ofInt = ValueAnimator.ofInt(0, i2);
        ofInt.setDuration((long) i);
        ofInt.setInterpolator(new LinearInterpolator());
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setSleepTime(((Integer) valueAnimator.getAnimatedValue()).intValue());
            }
        });
        ofInt.start();
    }

    /**
     * Uses userInfo and watchDeviceInfo without null checks. onResume calls this only when
     * watchDeviceInfo is set, and initChildInfo sets that only after userInfo was found non-null.
     */
    private void loadHomePageInfo() {
        showLoadingFrame(LOADING_FRAME_LOADING);
        GetHomePageInfoRequest getHomePageInfoRequest = new GetHomePageInfoRequest();
        getHomePageInfoRequest.userId = this.userInfo.user_id;
        getHomePageInfoRequest.childId = this.watchDeviceInfo.childId;
        getHomePageInfoRequest.cid = this.watchDeviceInfo.cid;
        HttpRequester.getInstance().sendJson(this.mContext, ApiUrls.GET_HOME_PAGE_INFO, getHomePageInfoRequest,
                GetHomePageInfoResult.class, new ResponseCallback<GetHomePageInfoResult>() {
                    @Override
                    public void requestSucceed(GetHomePageInfoResult getHomePageInfoResult) throws Exception {
                        dismissLoadingFrame();
                        // On an empty response the loading frame is dismissed and a toast is
                        // shown. homePageInfo keeps its previous value, which is null on the first
                        // load, so the clicks that depend on it stay inactive.
                        if (getHomePageInfoResult == null || getHomePageInfoResult.data == null) {
                            Logger.error(ChildSmartbandFrg.TAG, "GetHomePageInfoResult == null");
                            ToastUtil2.show(mContext, "获取信息失败");
                            return;
                        }
                        homePageInfo = getHomePageInfoResult.data;
                        // Only the value "0" shows the card number in groups of four. Any other
                        // value, null included, hides the card block, and "0".equals cannot throw
                        // on null.
                        if ("0".equals(homePageInfo.isBind)) {
                            attendCardInfoLayout.setVisibility(View.VISIBLE);
                            String groupByFour = TextCheckUtils.groupByFour(homePageInfo.cardNo);
                            cardNumText.setText(groupByFour);
                        } else {
                            attendCardInfoLayout.setVisibility(View.GONE);
                        }
                        // A count of 0 skips the animation, so the text keeps whatever
                        // setStepCount last wrote. parseInt throws on a null or non-numeric count,
                        // and that exception leaves this method before the sleep data is
                        // requested.
                        if (Integer.parseInt(homePageInfo.stepCount) != 0) {
                            animateSteps(stepNumText, 1000, Integer.parseInt(homePageInfo.stepCount));
                        }
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setLoginUserId(homePageInfo.loginUserId);
                        deviceInfo.setUserKey(homePageInfo.userKey);
                        // A new presenter bound to the band's terminal id is made on every load.
                        // Its result comes back through onSleepDataLoaded or onSleepDataError on
                        // this fragment.
                        sleepPresenter = new SleepDataPresenter(mContext, homePageInfo.terminalId);
                        sleepPresenter.loadSleepData(ChildSmartbandFrg.this);
                    }

                    @Override
                    public void requestFailed(int i, Object obj) {
                        // A failed request only logs the code and error and removes the loading
                        // frame; no toast is shown and homePageInfo is left unchanged.
                        Logger.error(ChildSmartbandFrg.TAG, "requestFailed: " + i + " error: " + obj);
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // result code 6666 from the opened screens closes this one as well
        if (i2 == 6666) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // Opened for a result with request code 1, so a result code coming back from ManageFrg
        // reaches onActivityResult above.
        case R.id.manage_rl:
            if (this.homePageInfo != null) {
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam(CHILD_INFO_KEY, this.watchDeviceInfo);
                bundleParamsBean.addParam("userId", this.userInfo.user_id);
                bundleParamsBean.addParam("isBind", this.homePageInfo.isBind);
                bundleParamsBean.addParam("cardNo", this.homePageInfo.cardNo);
                bundleParamsBean.addParam("childname", this.watchDeviceInfo.childName);
                ActivityLauncher.startFragmentForResultWithParams(this, ManageFrg.class,
                        bundleParamsBean, 1);
            }
            return;
        // Opens the step counter page from the server response in the in-app web view, with
        // noRightShow set to true.
        case R.id.step_rl:
            if (this.homePageInfo != null) {
                BundleParamsBean bundleParamsBean2 = new BundleParamsBean();
                bundleParamsBean2.addParam("web_url", this.homePageInfo.stepCounterUrl).addParam("noRightShow",
                        true);
                ActivityLauncher.startActivityWithParams(this.mContext, WebViewDetailAct.class,
                        bundleParamsBean2);
            }
            return;
        // Records the click event before opening the sleep monitor for this band's terminal id,
        // passed under the extra "terminalid".
        case R.id.rl_sleep_time:
            if (this.homePageInfo != null) {
                SCHelperUtil.getInstance().track_click(this.mContext,
                        SCHelperUtil.SensorsEventType.element_click.toString(), "查看睡眠",
                        getString(R.string.child_smartband));
                Intent intent = new Intent(this.mContext, SleepMonitorActivity.class);
                intent.putExtra("terminalid", this.homePageInfo.terminalId);
                startActivity(intent);
            }
            return;
        // Unlike the other shortcuts, this needs only watchDeviceInfo, so it works before the home
        // page info has loaded.
        case R.id.attend_card_rl:
            if (this.watchDeviceInfo != null) {
                BundleParamsBean bundleParamsBean3 = new BundleParamsBean();
                bundleParamsBean3.addParam("cid", this.watchDeviceInfo.cid);
                bundleParamsBean3.addParam("childId", this.watchDeviceInfo.childId);
                ActivityLauncher.startActivityWithParams(this.mContext, AttendCardFrg.class,
                        bundleParamsBean3);
            }
            return;
        case R.id.call_child_rl:
            callChild();
            return;
        // Copies the login id, key and terminal id from the latest home page info into
        // watchManageInfo. The location list then receives current credentials along with cid and
        // childId, and it uses request code 1 like the manage screen.
        case R.id.look_location_rl:
            if (this.homePageInfo != null && this.watchManageInfo != null) {
                SCHelperUtil.getInstance().track_click(this.mContext,
                        SCHelperUtil.SensorsEventType.element_click.toString(), "查看定位",
                        getString(R.string.child_smartband));
                this.watchManageInfo.loginUserId = this.homePageInfo.loginUserId;
                this.watchManageInfo.userKey = this.homePageInfo.userKey;
                this.watchManageInfo.terminalId = this.homePageInfo.terminalId;
                BundleParamsBean bundleParamsBean4 = new BundleParamsBean();
                bundleParamsBean4.addParam("cid", this.watchDeviceInfo.cid);
                bundleParamsBean4.addParam("childId", this.watchDeviceInfo.childId);
                bundleParamsBean4.addParam("WatchManageInfo", this.watchManageInfo);
                ActivityLauncher.startFragmentForResultWithParams(this,
                        SmartBandAddressListFrg.class, bundleParamsBean4, 1);
            }
            return;
        default:
            return;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the child's number filled in; the user still has to
     * place the call. If no app can handle the intent, startActivity throws, and the catch just
     * prints the stack trace.
     */
    private void callChild() {
        if (this.homePageInfo != null) {
            SCHelperUtil.getInstance().track_click(this.mContext,
                    SCHelperUtil.SensorsEventType.element_click.toString(), "呼叫小孩",
                    getString(R.string.child_smartband));
            Uri parse = Uri.parse("tel:" + this.homePageInfo.mobile);
            Intent intent = new Intent("android.intent.action.DIAL", parse);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSleepDataLoaded(SleepMonitorBean sleepMonitorBean) {
        // A null bean or a total of zero minutes leaves the sleep text at the value last written.
        // Otherwise the text animates up to the day's total over one second.
        if (sleepMonitorBean != null && sleepMonitorBean.allDayMinute != 0) {
            animateSleepTime(1000, sleepMonitorBean.allDayMinute);
        }
    }

    @Override
    public void onSleepDataError() {
    }
}
