/*
 * Shows whether the device could be bound to the child and, on success, lets the user confirm the
 * binding. initView reads the state, names, avatars and device details from the fragment arguments
 * and passes them to updateViews. updateViews switches colours, texts and button listeners between
 * the success state (1) and the failure state (0). Clicking OK calls submitBind, which posts a
 * bind request built from the stored device details and closes the activity when the server
 * returns data.
 */
package net.torritra.wisdomtree.parent.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.SmartBindRequest;
import net.torritra.wisdomtree.net.bean.SmartBindResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

public class BindResultFrg extends BaseFrg {
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView resultText;
    private TextView resultDescText;
    private ImageView connectImage;
    private ImageView backImage;
    private AvatarView childAvatar;
    private AvatarView smartAvatar;
    private TextView childNameText;
    private TextView smartNameText;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Only 1 and 0 change the layout in updateViews; any other value leaves the views as they were
     * inflated.
     */
    private int bindState;
    /**
     * The device details passed in the arguments; submitBind copies its fields into the request it
     * sends.
     */
    private SmartBindRequest deviceInfo;
    private String childHead;
    private String childName;
    private String deviceHead;
    private String deviceName;

    @Override
    public int contentView() {
        return R.layout.frg_bind_result;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    /**
     * The back arrow always closes the screen; the listeners for OK and cancel are set later, in
     * updateViews, depending on the bind state.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        this.rootLayout = (RelativeLayout) findViewById(R.id.rl_body);
        this.contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        this.resultText = (TextView) findViewById(R.id.tv_result);
        this.resultDescText = (TextView) findViewById(R.id.tv_result_desc);
        this.connectImage = (ImageView) findViewById(R.id.iv_connect);
        this.backImage = (ImageView) findViewById(R.id.btn_left);
        this.childAvatar = (AvatarView) findViewById(R.id.iv_child_avatar);
        this.smartAvatar = (AvatarView) findViewById(R.id.iv_smart_avatar);
        this.childNameText = (TextView) findViewById(R.id.tv_child_name);
        this.smartNameText = (TextView) findViewById(R.id.tv_smart_name);
        this.okButton = (TextView) findViewById(R.id.btn_ok);
        this.cancelButton = (TextView) findViewById(R.id.btn_back);

        this.backImage.setOnClickListener(this);

        // If there are no parameters, every field keeps its default, so bindState is 0 and the
        // failure layout is shown.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            this.bindState = paramsBean.getIntParam("bindState");
            this.childHead = paramsBean.getStrParam("childHead");
            this.childName = paramsBean.getStrParam("childName");
            this.deviceHead = paramsBean.getStrParam("deviceHead");
            this.deviceName = paramsBean.getStrParam("deviceName");
            this.deviceInfo = (SmartBindRequest) paramsBean.getObjectParam("deviceInfo", SmartBindRequest.class);
        }
        updateViews();
    }

    /**
     * Each avatar view's tag holds the URL it last loaded, so an image is reloaded only when the
     * URL differs. The tag is set after each load, so a second call with the same URLs does
     * nothing.
     */
    private void updateViews() {
        Object originHeadObj = childAvatar.getTag();
        if (originHeadObj == null || !TextUtils.equals(childHead, (String) originHeadObj)) {
            AvatarLoader.displayAvatar(childHead, childAvatar, R.drawable.icon_default_baby_head);
            childAvatar.setTag(childHead);
        }

        Object originDeviceHeadObj = smartAvatar.getTag();
        if (originDeviceHeadObj == null || !TextUtils.equals(deviceHead, (String) originDeviceHeadObj)) {
            AvatarLoader.displayAvatar(deviceHead, smartAvatar, R.drawable.icon_default_baby_head);
            smartAvatar.setTag(deviceHead);
        }

        // Empty names leave the layout's default text in place instead of clearing it.
        if (!TextUtils.isEmpty(childName)) {
            childNameText.setText(childName);
        }

        if (!TextUtils.isEmpty(deviceName)) {
            smartNameText.setText(deviceName);
        }

        // Success state: green theme, result texts hidden, a clickable OK button and a cancel
        // button labelled "取消".
        if (bindState == 1) {
            rootLayout.setBackgroundResource(net.torritra.utils.R.color.color_28d19d);
            connectImage.setBackgroundResource(R.drawable.icon_congmingdou_connected);
            resultText.setVisibility(View.GONE);
            resultDescText.setVisibility(View.GONE);
            okButton.setBackgroundResource(R.drawable.bg_btn_commen_green);
            cancelButton.setBackgroundResource(R.drawable.bg_btn_commen_green_border);
            cancelButton.setText("取消");
            cancelButton.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
            okButton.setClickable(true);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        } else if (bindState == 0) {
            rootLayout.setBackgroundResource(R.color.color_ff6666);
            connectImage.setBackgroundResource(R.drawable.icon_congmingdou_unconnected);
            resultText.setVisibility(View.VISIBLE);
            resultDescText.setVisibility(View.VISIBLE);
            okButton.setBackgroundResource(R.drawable.btn_grey_common);
            cancelButton.setBackgroundResource(R.drawable.bg_btn_commen_red_border);
            cancelButton.setText("返回");
            cancelButton.setTextColor(getResources().getColor(R.color.color_ff6666));
            // Failure state: OK is greyed out and loses both its click handling and its listener,
            // so only the back button ("返回") does anything.
            okButton.setClickable(false);
            okButton.setOnClickListener(null);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the back/cancel button both just finish the hosting activity; only
        // btn_ok starts a request.
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btn_ok:
                this.submitBind();
                break;
        }
    }

    /**
     * Reports a click event and shows a loading frame before sending. Every response path hides
     * the loading frame again.
     */
    private void submitBind() {
        StatReporter.getInstance().reportEvent("LeYuan_CMDou_BoundCMDou", "click");
        showLoadingFrame(LOADING_FRAME_POST);

        // The user and child ids come from the app state; the device fields come from deviceInfo,
        // which was read from the arguments in initView.
        SmartBindRequest request = new SmartBindRequest();
        request.userId = App.getUserInfo().user_id;
        request.bindChildId = AppConfig.childId;
        request.deviceType = 1;
        request.deviceNo = deviceInfo.deviceNo;
        request.deviceVersion = deviceInfo.deviceVersion;
        request.deviceMac = deviceInfo.deviceMac;
        request.deviceHardDisk = deviceInfo.deviceHardDisk;
        request.deviceHardDiskRemainder = deviceInfo.deviceHardDiskRemainder;

        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.deviceBindUrl, request, SmartBindResult.class,
                new ResponseCallback<SmartBindResult>() {
                    @Override
                    public void onFailure(int errorCode, Object obj) {
                        // A failure only hides the loader, so the user stays on this screen and
                        // can tap OK again.
                        dismissLoadingFrame();
                    }

                    @Override
                    public void onSuccess(SmartBindResult data) throws Exception {
                        dismissLoadingFrame();
                        // The activity closes only when the response carries a non-null data
                        // object; otherwise the screen stays open with the loader hidden.
                        if (data != null && data.data != null) {// success
                            Toast.makeText(mContext, getString(R.string.smart_bind_success), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }
                });
    }
}
