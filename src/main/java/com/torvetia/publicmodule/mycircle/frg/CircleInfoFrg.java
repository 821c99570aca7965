/*
 * Shows a circle's profile page and lets the user act on it: view details, change the logo, edit
 * the intro, open members, share or leave. initView reads circle_name, circle_id and
 * is_circle_lord from the arguments and starts loadCircleInfo, whose response is kept in
 * circleInfo; until it arrives, only the back and more buttons respond. A logo change runs as a
 * chain: choosePic, the camera or picker, a crop, handlePickResult, onResult, upload, then
 * updateCircleLogo. Leaving the circle goes from DynamicOperationDialog through
 * onOperationSelected into exitCircle.
 */
package com.torvetia.publicmodule.mycircle.frg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.TopId;
import com.torvetia.publicmodule.module.bean.req.CircleDetailShareReq;
import com.torvetia.publicmodule.module.bean.req.CircleInfoReq;
import com.torvetia.publicmodule.module.bean.req.ExitCircleReq;
import com.torvetia.publicmodule.module.bean.req.UpdateLogoReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleDetailShareRep;
import com.torvetia.publicmodule.module.bean.req.rep.CircleInfoRep;
import com.torvetia.publicmodule.module.bean.req.rep.ExitCircleRep;
import com.torvetia.publicmodule.module.bean.req.rep.UpdateLogoRep;
import com.torvetia.publicmodule.module.bean.request.ShareTorvetiaReq;
import com.torvetia.publicmodule.mycircle.ShareTorvetiaFriendFrg;
import com.torvetia.publicmodule.mycircle.dialog.DynamicOperationDialog;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * @Description 群资料
 */

public class CircleInfoFrg extends BaseFrg implements DynamicOperationDialog.OnOperationSelectedListener,
        FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener, ResultListener {

    TextView tvCircleName;
    TextView tvCircleNumber;
    TextView tvCircleCategory;
    TextView tvCircleCity;
    TextView tvCircleIntro;
    TextView tvCircleMember;
    TextView tvCircleAttribute;

    private DoubleClickTextView titleView;
    private ImageView ivMemberIcon;
    private ImageView ivIntroIcon;
    private ImageView btnRight;
    private ImageView btnLeft;
    private LinearLayout llCircleMember;
    private LinearLayout llEditIntro;
    private LinearLayout llInviteFriendRoot;
    private LinearLayout llBottomLine;
    private ImageView circleLogo;
    private ScrollView scrollView;
    private RelativeLayout rlInviteFriendLayout;

    private ShareTetradDialog shareDialog;

    private File cameraFile;
    private String selectedPicPath;

    /**
     * Replaced in exitCircle by the per-user cached id list stored under "top_circles" plus the
     * user id; the success handler checks it for null before use.
     */
    private TopId topCircles = new TopId();

    private String circleName;

    private String logoPath;
    private int circleId;
    /**
     * Size bounds passed to the cropper for both picked and camera photos.
     */
    private int maxWidth = 400;
    private int maxHeight = 400;
    /**
     * Comes from the arguments; only the value 2 shows the more button, which leads to the exit
     * option.
     */
    private int isCircleLord;

    /**
     * Null until the first successful load; onClick treats null as "not ready", and loadCircleInfo
     * shows the loading frame only while it is null.
     */
    private CircleInfoRep circleInfo;


    @Override
    public int contentView() {
        return R.layout.frg_circle_info;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without an arguments bean, no views are looked up and nothing is loaded.
        if (bundleParamsBean != null) {
            circleName = bundleParamsBean.getStrParam("circle_name");
            circleId = bundleParamsBean.getIntParam("circle_id");
            isCircleLord = bundleParamsBean.getIntParam("is_circle_lord");

            llInviteFriendRoot = (LinearLayout) findViewById(R.id.ll_invite_friend_root);


            scrollView = (ScrollView) findViewById(R.id.scrollView);

            titleView = (DoubleClickTextView) findViewById(R.id.tv_title);
            btnRight = (ImageView) findViewById(R.id.btn_right);
            btnLeft = (ImageView) findViewById(R.id.btn_left);
            btnLeft.setImageResource(R.drawable.tab_arrow_shadow);
            ivMemberIcon = (ImageView) findViewById(R.id.iv_member_icon);
            ivIntroIcon = (ImageView) findViewById(R.id.iv_intro_icon);

            findViewById(R.id.btn_left).setOnClickListener(this);


            titleView.setText(circleName);
            titleView.setShadowLayer(1, 0, 1, getResources().getColor(R.color.color_333333));

            // For any other value, no listener is attached to the right button, so the exit menu
            // cannot be opened.
            if (isCircleLord == 2) {
                btnRight.setImageResource(R.drawable.tab_more_shadow);
                btnRight.setOnClickListener(this);
                btnRight.setVisibility(View.VISIBLE);
                ivIntroIcon.setVisibility(View.INVISIBLE);
            }

            rlInviteFriendLayout = (RelativeLayout) findViewById(R.id.rl_invite_friend_layout);
            llEditIntro = (LinearLayout) findViewById(R.id.ll_edit_intro);
            llCircleMember = (LinearLayout) findViewById(R.id.ll_circle_member);

            rlInviteFriendLayout.setOnClickListener(this);
            llEditIntro.setOnClickListener(this);
            llCircleMember.setOnClickListener(this);

            circleLogo = (ImageView) findViewById(R.id.circle_logo);
            circleLogo.setOnClickListener(this);

            tvCircleName = (TextView) findViewById(R.id.tv_circle_name);
            tvCircleNumber = (TextView) findViewById(R.id.tv_circle_number);
            tvCircleCategory = (TextView) findViewById(R.id.tv_circlet_category);
            tvCircleCity = (TextView) findViewById(R.id.tv_circlet_city);
            tvCircleAttribute = (TextView) findViewById(R.id.tv_circlet_attribute);
            tvCircleIntro = (TextView) findViewById(R.id.tv_circle_intro);
            tvCircleMember = (TextView) findViewById(R.id.tv_circle_member);
            llBottomLine = (LinearLayout) findViewById(R.id.ll_buttom_line);

            loadCircleInfo();
        }
    }

    private void loadCircleInfo() {
        CircleInfoReq circleInfoReq = new CircleInfoReq();
        circleInfoReq.user_id = App.getUserInfo().user_id;
        circleInfoReq.circle_id = circleId;

        // A reload, such as the one after returning from the member list with request code 96,
        // keeps the current content on screen instead of showing the loading frame.
        if (circleInfo == null) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleInfoUrl, circleInfoReq, CircleInfoRep.class, new ResponseCallback<CircleInfoRep>() {
            @Override
            public void onSuccess(CircleInfoRep data) {
                dismissLoadingFrame();
                circleInfo = data;
                // circleInfo must be assigned before binding, because bindCircleInfo reads
                // isofficial from the field rather than from its argument.
                bindCircleInfo(data);
            }

            @Override
            public void onFailure(int code, Object error) {
                dismissLoadingFrame();
                // On failure circleInfo stays null, so later clicks on the logo, members, intro or
                // invite rows are ignored.
                llBottomLine.setVisibility(View.GONE);
            }
        });
    }

    private void bindCircleInfo(CircleInfoRep data) {
        // Type 1 (labelled 公开 below) always shows the invite row. Type 2 shows it only when
        // is_circle_lord is 1, and hides it together with the bottom line when that value is 2.
        // Any other value leaves the row as it was.
        if (data.circle_type == 1) {
            llInviteFriendRoot.setVisibility(View.VISIBLE);
        } else if (data.circle_type == 2) {
            if (data.is_circle_lord == 1) {
                llInviteFriendRoot.setVisibility(View.VISIBLE);
            } else if (data.is_circle_lord == 2) {
                llInviteFriendRoot.setVisibility(View.GONE);
                llBottomLine.setVisibility(View.GONE);
            }
        }

        if(circleInfo.isofficial==1){
            ivMemberIcon.setVisibility(View.INVISIBLE);
        }

        // An empty logo string leaves the image view's current picture.
        if (!TextUtils.equals(data.circle_logo, "")) {
            AvatarLoader.displayAvatar(data.circle_logo, circleLogo);
        }
        tvCircleName.setText(!TextUtils.equals(circleName, "") ? circleName : "");
        // A vip_number of 0 or less shows blank.
        tvCircleNumber.setText(data.vip_number > 0 ? data.vip_number + "" : "");
        tvCircleCategory.setText(!TextUtils.equals(data.category_name, "") ? data.category_name : "");
        tvCircleCity.setText(!TextUtils.equals(data.city, "") ? data.city : "");

        if (data.circle_type == 1) {
            tvCircleAttribute.setText("公开");
        } else if (data.circle_type == 2) {
            tvCircleAttribute.setText("私密");
        }

        tvCircleIntro.setText(!TextUtils.equals(data.signature, "") ? data.signature : "");
        // For example, user_count 25 shows "25人"; the count appears only when circle_type is
        // positive.
        tvCircleMember.setText(data.circle_type > 0 ? data.user_count + "人" : "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and more work before the details load; every other click is dropped while
        // circleInfo is null.
        if (circleInfo == null && id != R.id.btn_left && id != R.id.btn_right) {
            return;
        }
        if (id==R.id.btn_left){
            getActivity().finish();
        }else if (id == R.id.circle_logo) {
            // Only is_circle_lord 1 may change the logo; the picker dialog calls back into
            // choosePic.
            if (circleInfo.is_circle_lord == 1) {
                ChoosePicDialog.newInstance(this).showDialog(getFragmentManager(), "circle_logo");
            }
        } else if (id == R.id.btn_right) {
            ArrayList<String> authorities = new ArrayList<>();
            authorities.add(getString(R.string.exit_circle));

            DynamicOperationDialog dynamicOperationDialog
                    = new DynamicOperationDialog(mContext, authorities,CircleInfoFrg.this);
            // mContext is cast to FragmentActivity, so this page must be hosted by one.
            dynamicOperationDialog.show(((FragmentActivity) mContext).getFragmentManager(), "exit circle dialog");

            // The event is reported only for users whose style is 2.
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.8.2.0");
            }


        } else if (v.getId() == R.id.ll_circle_member) {
            // For official circles (isofficial 1), bindCircleInfo hides the member arrow and this
            // row does nothing.
            if (circleInfo.isofficial!=1){
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("is_circle_lord", circleInfo.is_circle_lord);
                bundleParamsBean.addParam("circle_id", circleInfo.circle_id);
                // Request code 96 makes onActivityResult reload the details on return, whatever
                // the result code.
                ActivityLauncher.startActivityForResultWithParams(((FragmentActivity) mContext), CircleMemberFrg.class, bundleParamsBean, 96);

                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_3.8.2.1");
                }
            }
        } else if (v.getId() == R.id.ll_edit_intro) {
            if (circleInfo.is_circle_lord == 1) {
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("info", circleInfo);
                // Request code 97 returns the edited signature, which onActivityResult writes
                // straight into the intro view without reloading.
                ActivityLauncher.startActivityForResultWithParams(((FragmentActivity) mContext), EditIntroFrg.class, bundleParamsBean, 97);
            }
        } else if (id == R.id.rl_invite_friend_layout) {
            // A click within one second of the last accepted click anywhere in the app is dropped,
            // which keeps duplicate share requests from being sent.
            if (ClickThrottle.isRepeatClick())
                return;

            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.8.2.2");
            }


            shareCircle();
        }
    }

    @Override
    public void choosePic(int i) {
        // 0 opens the camera and 1 the gallery; other values do nothing. The camera file is kept
        // in the field because handlePickResult case 2 reads the path from it rather than from the
        // result intent.
        switch (i) {
            case 0:
                cameraFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, cameraFile);
                break;
            case 1:
                ImageUtils2.pickImage(this);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 96 and 97 come from the pages this fragment starts; every other code goes to the
        // image pick, camera or crop handling.
        if (requestCode == 97) {
            if (data != null) {
                String signature = data.getExtras().getString("signature");
                tvCircleIntro.setText(signature);
            }
        } else if (requestCode == 96) {
            loadCircleInfo();
        } else {
            handlePickResult(requestCode, resultCode, data, this);
        }
    }


    /**
     * 需要在onActivityResult中处理结果
     */
    public void handlePickResult(int requestCode, int resultCode, Intent data, ResultListener listener) {
        // A cancelled or failed step ends the logo chain silently.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Pick (1) and camera (2) both feed into the crop step, whose result returns here as 3.
        switch (requestCode) {
            case 1://选择图片
                if (data != null) {
                    Uri uri = data.getData();
                    selectedPicPath = FileUtils2.getFilePath(mContext, uri);
                    ImageUtils2.startCrop(this, selectedPicPath, maxWidth, maxHeight);
                }
                break;
            case 2://拍照
                if (cameraFile != null) {
                    selectedPicPath = cameraFile.getAbsolutePath();
                    ImageUtils2.startCrop(this, selectedPicPath, maxWidth, maxHeight);
                }
                break;
            case 3://剪切图片
                if (data != null) {
                    // The crop step returns the file path in the "image-path" extra, not in the
                    // data URI.
                    selectedPicPath = data.getStringExtra("image-path");
                    if (TextUtils.isEmpty(selectedPicPath)) {
                        Log.e("xu", "CROP PIC RECEIVED NOTHING");
                        return;
                    }
                    if (listener != null) {
                        // Type 1 marks a logo image; onResult previews it and then uploads it.
                        listener.onResult(1, selectedPicPath);
                    }
                }
                break;

        }
    }

    @Override
    public void onResult(int type, String path) {
        try {
            // The preview loads a file URI built from the local path; a failure to display it is
            // printed and does not stop the upload.
            if (type == 1 && circleLogo != null) {
                AvatarLoader.displayAvatar("file:///" + path, circleLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logoPath = path;
        uploadPicture();
    }

    public void uploadPicture() {
        // With an empty path, the uploader is given null instead of an empty list.
        List<String> uploadList = null;
        if (!TextUtils.isEmpty(logoPath)) {
            uploadList = new ArrayList<>();
            uploadList.add(logoPath);
        }

        new FileUploader(this, uploadList,
                ApiUrls.CIRCLE_LOGO_UPLOAD, mContext, getFragmentManager()).upload();
    }

    @Override
    public void uploadResult(String jstr) {
        // The upload result is split on '|' and only its first field is kept; selectedPicPath is
        // reused to hold that value for the update request.
        selectedPicPath = jstr.split("\\|")[0];

        updateCircleLogo();
    }

    /**
     * 更新群logo
     */
    private void updateCircleLogo() {
        UpdateLogoReq updateLogoReq = new UpdateLogoReq();
        updateLogoReq.user_id = App.getUserInfo().user_id;
        // Uses the id from the loaded details, whereas exitCircle uses circleId from the
        // arguments.
        updateLogoReq.circle_id = circleInfo.circle_id;
        updateLogoReq.circle_logo = selectedPicPath;

        // Both outcomes are ignored, so the local preview remains whether or not the server
        // accepts the change.
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.modifyCircleLogoUrl, updateLogoReq, UpdateLogoRep.class, new ResponseCallback<UpdateLogoRep>() {
            @Override
            public void onSuccess(UpdateLogoRep data) {

            }

            @Override
            public void onFailure(int code, Object error) {

            }
        });
    }

    /**
     * 退出群
     */
    private void exitCircle() {
        String type = "top_circles" + App.getUserInfo().user_id;
        // The cached list is read before the request so that the success handler can remove this
        // circle and save the list back under the same per-user key.
        topCircles = CacheUtils.readObject(mContext, type, TopId.class);

        ExitCircleReq exitCircleReq = new ExitCircleReq();
        exitCircleReq.user_id = App.getUserInfo().user_id;
        exitCircleReq.circle_id = circleId;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.exitCircleUrl, exitCircleReq, ExitCircleRep.class, new ResponseCallback<ExitCircleRep>() {
            @Override
            public void onSuccess(ExitCircleRep data) {

                if (topCircles != null) {
                    // The id from the response is compared as a string; for example, circle 42 is
                    // looked up as "42".
                    if (topCircles.contains(data.circle_id + "")) {
                        topCircles.remove(data.circle_id + "");
                    }
                    String type = "top_circles" + App.getUserInfo().user_id;
                    CacheUtils.saveObject(mContext, type, topCircles);
                }

                // Finishes the hosting activity with RESULT_OK only after the cache has been
                // updated.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFailure(int code, Object error) {

            }
        });

    }

    /**
     * 分享群
     */
    private void shareCircle() {
        CircleDetailShareReq circleDetailShareReq = new CircleDetailShareReq();
        circleDetailShareReq.iUser_id = App.getUserInfo().user_id;
        circleDetailShareReq.iCircle_id = circleInfo.circle_id;
        circleDetailShareReq.iStyle = App.getUserInfo().style;

        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.circleDetailShareUrl, circleDetailShareReq, CircleDetailShareRep.class, new ResponseCallback<CircleDetailShareRep>() {
            @Override
            public void onSuccess(final CircleDetailShareRep data) {
                // Type 1 opens the four-way share dialog using the server's title, content, image
                // and url. Type 2 opens ShareTorvetiaFriendFrg with only the content text. Any
                // other type does nothing.
                if (circleInfo.circle_type == 1) {
                    shareDialog = new ShareTetradDialog(mContext, new ShareTetradDialog.OnShareListener() {
                        @Override
                        public void onShare(String platform) {
                            ShareBean shareBean = new ShareBean();
                            shareBean.platform = platform;
                            shareBean.title = data.title;
                            shareBean.content = data.content;
                            shareBean.thumb_pic = data.image;
                            shareBean.share_url = data.url;

                            ShareHelper.getInstance(mContext).share(mContext, shareBean);
                        }
                    });

                    if (!shareDialog.isVisible()) {
                        shareDialog.showDialog(getFragmentManager(), "Share_Circle_Dialog");
                    }
                } else if (circleInfo.circle_type == 2) {
                    shareToTorvetiaFriend(data.content);
                }
            }

            @Override
            public void onFailure(int code, Object error) {

            }
        }, false);
    }

    /**
     * 操作选择回调
     *
     * @param strOperation 操作名
     */
    @Override
    public void onOperationSelected(String strOperation) {
        // The dialog returns the label text, so matching uses the same string resource that built
        // the list in onClick.
        if (TextUtils.equals(strOperation, getString(R.string.exit_circle))) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.8.2.0.1");
            }
            exitCircle();
        }
    }

    /**
     * 分享给bbtree好友
     */
    private void shareToTorvetiaFriend(String shareContent) {
        ShareTorvetiaReq shareTorvetiaReq = new ShareTorvetiaReq();
        shareTorvetiaReq.iCircle_id = circleInfo.circle_id;
        shareTorvetiaReq.iStyle = App.getUserInfo().style;
        shareTorvetiaReq.share_content = shareContent;
        shareTorvetiaReq.iUser_id = App.getUserInfo().user_id;

        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("circle_share", shareTorvetiaReq);
        // Started without a request code, so nothing returns to onActivityResult.
        ActivityLauncher.startActivityWithParams(mContext, ShareTorvetiaFriendFrg.class, bundleParamsBean);
    }


}
