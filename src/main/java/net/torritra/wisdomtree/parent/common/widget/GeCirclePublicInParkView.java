/*
 * Shows a parent user's kindergarten-enrollment state inside the class circle, with links to
 * online and phone customer service. After init registers the receiver, each "switch_chiid"
 * broadcast shows or hides this view (and the optional parent view) based on the user's style. It
 * then calls getParkStatus, which asks InParkStatusManager for the status. The callback fills in
 * the tip and button through updateStatusView, logs the user out, or opens a page. The button's
 * tag carries the status so onClick can route the tap. The fragment manager must be set before the
 * call dialog can be shown, and init must be paired with release.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.ParkShow;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MeiqiaManager;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InParkStatusResult;
import net.torritra.wisdomtree.net.bean.MeiQiaResult;
import net.torritra.wisdomtree.net.bean.punch.AboutUsRequest;
import net.torritra.wisdomtree.net.bean.punch.AboutUsResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.circle.classcircle.CompleteInParkInfoFrg;
import net.torritra.wisdomtree.parent.circle.classcircle.InParkReviewStatusParentAct;
import net.torritra.wisdomtree.parent.circle.classcircle.MyChildKindergartenParentFrg;
import net.torritra.wisdomtree.parent.common.inpark.InParkStatusManager;

public class GeCirclePublicInParkView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private LinearLayout parkContainer;
    private ImageView parkImage;
    private Button parkButton;
    private TextView tipsText;
    private TextView onlineText;
    private TextView customText;
    private View parkTipLayout;

    /**
     * Notified only when a broadcast hides the view for a user whose style is not 2.
     */
    private InParkListener inParkListener;
    /**
     * Optional outer view shown and hidden together with this one; a null value is skipped.
     */
    private View parentView;
    /**
     * Used only by showCallDialog, so it must be set before the phone dialog can be shown.
     */
    private FragmentManager fragmentManager;

    /**
     * Stays null until loadServicePhone gets a list of at least two entries; after that, taps on
     * the custom-service text open the dialog directly.
     */
    private String servicePhone;

    public interface InParkListener{
        void onParkViewHidden();
    }

    public GeCirclePublicInParkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GeCirclePublicInParkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GeCirclePublicInParkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflated without a parent, so layout params are set by hand before the view is added to
        // this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.ge_public_in_park_view,null);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(view);

        parkTipLayout = view.findViewById(R.id.rl_show_park_in_tip);
        onlineText = (TextView)view.findViewById(R.id.tv_online);
        customText = (TextView)view.findViewById(R.id.tv_custom);
        parkContainer = (LinearLayout)view.findViewById(R.id.ll_park_container);
        parkImage = (ImageView)view.findViewById(R.id.img_park);
        tipsText = (TextView)view.findViewById(R.id.tv_in_park_tips);
        parkButton = (Button) view.findViewById(R.id.btn_in_park);

        // The status tip and button stay hidden until updateStatusView runs for a style-2 user.
        parkContainer.setVisibility(View.GONE);
        onlineText.setOnClickListener(this);
        customText.setOnClickListener(this);
        // The park button gets its listener and tag later, in updateStatusView, and not here.
        parkTipLayout.setOnClickListener(this);
    }


    /**
     * Each call must be matched by one unregisterStatusReceiver; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    public void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("switch_chiid");
        getContext().registerReceiver(statusReceiver, filter);
    }

    public void unregisterStatusReceiver() {
        getContext().unregisterReceiver(statusReceiver);
    }

    /**
     * For a "switch_chiid" broadcast, style-2 users get this view and its parent shown; any other
     * user, including a null user, gets both hidden and the listener told. The status is refreshed
     * in both cases.
     */
    protected BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("switch_chiid")) {
                if (App.getUserInfo() != null && 2 == App.getUserInfo().style) {
                    if (parentView != null)
                        parentView.setVisibility(View.VISIBLE);
                    setVisibility(View.VISIBLE);
                } else {
                    if (parentView != null)
                        parentView.setVisibility(View.GONE);
                    setVisibility(View.GONE);
                    if (inParkListener != null) {
                        inParkListener.onParkViewHidden();
                    }

                }
                // Runs even after hiding; for style-1 users getParkStatus may return early from
                // the cache.
                getParkStatus();
            }
        }
    };

    // mode 0: 班级圈页内显示，带客服提示栏
    public void setMode(int mode){
        // Any mode other than 0 hides the tip bar, e.g. mode 1 gives GONE.
        setTipVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers the same receiver that release unregisters, so every init needs exactly one
     * release.
     */
    public void init(){
        registerStatusReceiver();
    }

    public void release(){
        unregisterStatusReceiver();
    }

    public void setParentView(View parentView){
        this.parentView = parentView;
    }

    public void setFragmentMannager(FragmentManager fm){
        this.fragmentManager = fm;
    }

    public void setInParkLisenter(InParkListener inParkListener) {
        this.inParkListener = inParkListener;
    }

    public void setTipVisibility(int visibility){
        if(parkTipLayout != null)
            parkTipLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_online:
                // Opens the cached meiqia_url in WebViewDetailAct with type 2; a null result or an
                // empty url does nothing.
                MeiqiaManager.getInstance().loadCachedSensitiveWords(context, new MeiqiaManager.ResultCallback() {
                    @Override
                    public void onResult(MeiQiaResult result) {
                        if (result != null && !TextUtils.isEmpty(result.meiqia_url)) {
                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("web_url", result.meiqia_url);
                            paramsBean.addParam("type", 2);
                            ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
                        }
                    }
                });

                break;
            case R.id.tv_custom:
                // On the first tap there is no number yet, so it is fetched with hideLoading
                // false, and the dialog opens once the request succeeds.
                if(TextUtils.isEmpty(servicePhone)){
                    loadServicePhone(false);
                }else {
                    showCallDialog();
                }
                break;
            case R.id.btn_in_park:
                SCHelperUtil.getInstance().track_click(this.context, SCHelperUtil.SensorsEventType.element_click.toString(), "申请入园", "班级");
                // The tag is set together with this button's listener in updateStatusView, and
                // getParkStatus only passes -1, 0 or 2 there.
                int tagId = (int)parkButton.getTag();
                InParkStatusResult.InParkStatus status = InParkStatusManager.getInstance().getInParkStatus();
                // -1 opens the info form; 0 and 2 open the review page with the cached status, or
                // do nothing if no status is cached.
                switch (tagId){
                    case -1:
                        ActivityLauncher.startActivity(context, CompleteInParkInfoFrg.class);
                        break;
                    case 0:
                    case 2:
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("data",status);
                        if(status != null){
                            ActivityLauncher.startActivityWithParams(context, InParkReviewStatusParentAct.class, paramsBean);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Runs only for a logged-in user. Failures and short lists leave servicePhone unchanged. With
     * hideLoading true, the number is only cached and no dialog is shown.
     */
    public void loadServicePhone(final boolean hideLoading){
        if(UserSessionManager.getInstance().checkLogin(context)) {
            AboutUsRequest request = new AboutUsRequest();
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(context, ApiUrls.ABOUT_US, request, AboutUsResult.class, new ResponseCallback<AboutUsResult>() {
                @Override
                public void requestFailed(int statusCode, Object obj) {

                }

                @Override
                public void requestSucceed(AboutUsResult result) {
                    List<AboutUsResult.AboutUsBean> list = result.data;
                    // the phone number is the second entry
                    if (list == null || list.size() < 2) {

                    } else {
                        servicePhone = list.get(1).content;
                        if (!hideLoading) {
                            showCallDialog();
                        }
                    }
                }
            });
        }
    }

    public void showCallDialog(){
        // The dialog text is formatted with servicePhone. Confirming strips spaces before dialing,
        // e.g. "12 34" becomes "tel:1234" and is started with ACTION_CALL.
        YesNoDialogV2.newInstance(null, context.getString(R.string.call_phone_dialog_content,servicePhone), new OkCancelListener() {
            @Override
            public void ok() {
                try {
                    String num = servicePhone.replace(" ", "");
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                    context.startActivity(intent);
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }

            @Override
            public void cancel() {

            }
        }).show(fragmentManager, "call_service");
    }

    private void updateStatusView(int status) {
        // The child's name is used when the cached status has a class name; otherwise the user's
        // own name is used.
        InParkStatusResult.InParkStatus parkStatus = InParkStatusManager.getInstance().getInParkStatus();
        String name;
        if (parkStatus != null && !TextUtils.isEmpty(parkStatus.className)) {
            name = parkStatus.childName;
        } else {
            name = App.getUserInfo().name;
        }

        // Only style-2 users see the container. The status picks the tip text, button label and
        // background, and is stored as the button tag that onClick reads.
        if(App.getUserInfo().style == 2) {
            if(parkContainer.getVisibility() != View.VISIBLE) {
                parkContainer.setVisibility(View.VISIBLE);
            }
            // Other values leave the text as it was, but the tag and listener are still set.
            switch (status){
                case -1:
                    tipsText.setText(name + "还未加入任何幼儿园，班级圈不可用。");
                    parkButton.setText("加入幼儿园");
                    parkButton.setBackgroundResource(R.drawable.bg_btn_color_28d19d);
                    break;
                case 2:
                    tipsText.setText(name + "的入园申请已被拒绝，无法使用班级圈。");
                    parkButton.setText("查看详情");
                    parkButton.setBackgroundResource(R.drawable.bg_btn_color_ff6666);
                    break;
                case 0:
                    tipsText.setText(name + "的入园申请还在审核中，班级圈暂时不可用，请耐心等待。");
                    parkButton.setText("查看详情");
                    parkButton.setBackgroundResource(R.drawable.bg_btn_color_28d19d);
                    break;
            }
            parkButton.setOnClickListener(this);
            parkButton.setTag(status);
        }
    }

    public void getParkStatus(){
        if(UserSessionManager.getInstance().checkLogin(context)) {
            if(App.getUserInfo().style == 1) {
                // The cache key is the child_id followed by "ParkShow", e.g. child 42 gives
                // "42ParkShow". The request is skipped only when no_show is set for that same
                // child_id.
                ParkShow parkShow = CacheUtils.getCache(context, App.getUserInfo().child_id + "ParkShow", ParkShow.class);
                if (parkShow != null && parkShow.no_show && App.getUserInfo().child_id == parkShow.child_id) {
                    return;
                }
            }

            InParkStatusManager.getInstance().requestInParkStatus(context, null, false, new InParkStatusManager.InParkStatusCallback() {
                @Override
                public void onResult(InParkStatusResult result) {
                    // Only code 0 is handled; any other code leaves the view as it is.
                    if(result.code == 0) {
                        // No data or an empty class name means not enrolled, shown as -1 to users
                        // whose style is not 1.
                        if(result.data == null || TextUtils.isEmpty(result.data.className)) {
                            if(App.getUserInfo().style != 1) {
                                updateStatusView(-1);
                            }
                        } else {
                            int status = result.data.status;
                            // Status values other than 0, 1 and 2 are ignored.
                            if(status != 1 && status != 2 && status != 0) {
                                return;
                            }

                            // An approved style-2 user has auto-login credentials saved before
                            // being logged out.
                            if(status == 1 && App.getUserInfo().style == 2) {
                                InParkStatusManager.getInstance().saveAutoLoginCredentials(context);
                                SessionManager.getInstance().logout(context, false);
                            }else if(status == 1 && App.getUserInfo().style == 1) {
                                // An approved style-1 user is sent to MyChildKindergartenParentFrg
                                // with the reviewer's name, but only when hasInParkPush is true.
                                if(InParkStatusManager.getInstance().hasInParkPush(context)){
                                    BundleParamsBean bundle = new BundleParamsBean();
                                    bundle.addParam("reviewName",result.data.reviewerName);
                                    ActivityLauncher.startActivityWithParams(context,MyChildKindergartenParentFrg.class,bundle);
                                }
                            }else {
                                // This branch handles 0, 2, and 1 for a style other than 1 or 2;
                                // updateStatusView itself acts only for style 2.
                                updateStatusView(status);
                            }
                        }
                    }
                }
            });

        }
    }

}
