/*
 * Shows the signed-in user's profile as a list of editable rows, with a circular avatar over a
 * blurred copy of that avatar as background. initView first paints the avatar from the cached App
 * user info, then loadProfile fetches the profile and rebuilds the avatar, background and rows
 * from the response through bindProfile and decorateGoldRow. Each row's view id is its title
 * string id plus 100010, and onItemClick, decorateGoldRow and onActivityResult all find rows by
 * that id. Text fields go through an edit screen and come back with request code 99. Location,
 * date and gender use pickers, and the avatar goes through camera or gallery, then FileUploader.
 * Every change ends in uploadUserInfo, which posts it and mirrors it into the cached, saved user
 * info.
 */
package com.torvetia.publicmodule.paradise.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.Frg.DiaryFrg;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.bean.SysBean;
import com.torvetia.publicmodule.module.bean.req.UpUserInfoReq;
import com.torvetia.publicmodule.module.bean.req.rep.StatusMsgRep;
import com.torvetia.publicmodule.module.helper.SysDataCache;
import com.torvetia.publicmodule.module.dialog.ArrayPickDialog;
import com.torvetia.publicmodule.module.dialog.CityPickerDialog;
import com.torvetia.publicmodule.module.dialog.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.assist.FailReason;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.circle_common.bean.MyProfileRep;
import net.torritra.wisdomtree.core.circle_common.bean.NewParadiseReq;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.act.BindMobileAct;
import net.torritra.wisdomtree.core.frg.MoblieResetStepOneFrg;
import net.torritra.wisdomtree.core.frg.TabMoreV3Frg;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.BlurUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TabMoreResult;

/**
 * 我的资料---新天堂版
 *
 */
public class MyProfileFrg extends TabMoreV3Frg implements FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener, ResultListener {

    /**
     * Avatar header view; initView gives it the fragment manager and this fragment, and other
     * request codes in onActivityResult are forwarded to it.
     */
    private AvatarView avatarView;
    /**
     * Background image that always shows a blurred bitmap: the loaded avatar, or the gender
     * default head when loading fails.
     */
    private ImageView backgroundView;

    /**
     * Row title ids used when the user's style is not 2; the order here is the order of the rows
     * on screen.
     */
    private int[] basicItemIds = {
            R.string.my_nickname,
            R.string.permanent_place,
            R.string.my_residence,
            R.string.my_gender,
            R.string.my_realname,
            R.string.my_signature
    };

    /**
     * Row title ids used when style is 2; same as basicItemIds plus the gold row in second place.
     */
    private int[] fullItemIds = {
            R.string.my_nickname,
            R.string.my_bb_dou,
            R.string.permanent_place,
            R.string.my_residence,
            R.string.my_gender,
            R.string.my_realname,
            R.string.my_signature
    };

    /**
     * Province id of the current location row, set by bindProfile and by the city picker, and used
     * to preselect the picker.
     */
    private String provinceId;
    private String cityId;
    /**
     * Index preselected in the gender picker: bindProfile sets 1 when sex is "2", otherwise 0, and
     * later picks store the chosen index.
     */
    private int genderCode = 0;

    /**
     * Whether this fragment shows its own title bar, taken from the "showHeader" argument in
     * onCreateView.
     */
    private boolean showHeader = false;

    /**
     * Header layout holding the background and avatar views looked up in initView.
     */
    @Override
    public View getHeaderView() {
        return View.inflate(mContext, R.layout.frg_my_profile_header, null);
    }


    @Override
    public boolean titleBarVisible() {
        return showHeader;
    }

    /**
     * showHeader is read before delegating to super.onCreateView, so later calls of
     * titleBarVisible and initView see the argument's value rather than false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            showHeader = paramsBean.getBooleanParam("showHeader");
        }
        return super.onCreateView(inflater, group, savedInstanceState);
    }


    @SuppressWarnings("ResourceType")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // showHeader can only be true if the params bean was non-null in onCreateView, so
        // paramsBean is not checked again here.
        if (showHeader) {
            BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
            String title = paramsBean.getStrParam("title");
            initTitleBar(title, true);
        }
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        avatarView = (AvatarView) findViewById(R.id.iv_profile_head);
        // The avatar view is given the fragment manager and this fragment as parent before clicks
        // are enabled on it.
        avatarView.setFragmentManager(getFragmentManager());
        avatarView.setParentFrg(this);
        avatarView.enableClick();
        avatarView.setClick_target(1);

        // The first paint uses the cached user info, so the header shows something before the
        // profile request returns; an empty URL stays empty when user info is null.
        String avatarUrl = "";
        if (App.getUserInfo() != null) {
            avatarUrl = App.getUserInfo().parent_avatar;
        }

        // The default head depends on cached sex: "2" picks the female drawable, any other value
        // or no user info picks the male one. It is final so the load listener below can use it.
        final int defaultHead;
        if (App.getUserInfo() != null && "2".equals(App.getUserInfo().sex)) {
            defaultHead = R.drawable.icon_default_feman_head;
            if (TextUtils.isEmpty(avatarUrl))
                avatarView.setImageResource(R.drawable.icon_default_feman_head);
            else
                AvatarLoader.displayAvatar(avatarUrl, avatarView, 0);
        } else {
            defaultHead = R.drawable.icon_default_man_head;
            if (TextUtils.isEmpty(avatarUrl))
                avatarView.setImageResource(R.drawable.icon_default_man_head);
            else
                AvatarLoader.displayAvatar(avatarUrl, avatarView, 0);
        }
        // Loads the same URL a second time only to produce the blurred background; the avatar view
        // itself was already filled above.
        ImageLoaderHelper.displayImage(avatarUrl, ImageOptions.getInstance().getDefaultOptions(), new ImageLoaderHelper.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The callback can arrive after the fragment is detached, when getResources would
                // throw, so the blur is skipped without an activity.
                if (getActivity() != null) {
                    // On failure the background is built from the default head drawable chosen
                    // above, blurred with the same parameters as a loaded image.
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultHead);
                    backgroundView.setImageDrawable(new BitmapDrawable(getResources(),
                            BlurUtils.blur(defaultBitmap, backgroundView, 15.0F, 8.0F)));
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (getActivity() != null)
                    backgroundView.setImageDrawable(new BitmapDrawable(getResources(),
                            BlurUtils.blur(loadedImage, backgroundView, 15.0F, 8.0F)));
            }

            @Override
            public void onLoadingProgress(String imageUri, View view, int current, int total) {
            }
        });

        // The profile request starts only after the header views are set up, since its success
        // handler writes into them.
        loadProfile();

        // Pull-to-refresh is turned off at both ends; the profile is loaded once per view
        // creation.
        refreshView.setRefreshHeaderState(false);
        refreshView.setRefreshFooterState(false);
    }

    /**
     * Builds one row per title id and hands them to setItemList. Style 2 uses fullItemIds,
     * otherwise basicItemIds. It also records provinceId, cityId and genderCode as side effects
     * for the pickers in onItemClick.
     */
    public void bindProfile(MyProfileRep data) {

        int[] itemIds;
        int length;
        if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
            length = fullItemIds.length;
            itemIds = fullItemIds;
        } else {
            length = basicItemIds.length;
            itemIds = basicItemIds;
        }
        ArrayList<TabMoreResult.BaseInfo2> list = new ArrayList<TabMoreResult.BaseInfo2>();

        for (int i = 0; i < length; i++) {
            // BaseInfo2 is an inner class, so each row needs an enclosing TabMoreResult instance
            // to be created.
            TabMoreResult profileBiz = new TabMoreResult();

            TabMoreResult.BaseInfo2 info = profileBiz.new BaseInfo2();
            info.icon = 0;
            info.title = getString(itemIds[i]);
            // The row keeps its title string id; the row view id used elsewhere is this value plus
            // 100010.
            info.id = itemIds[i];

            if (info.id == R.string.my_nickname) {
                info.desc = data.nickname;
            } else if (info.id == R.string.change_binding_phone) {
                info.desc = data.mobile;
            } else if (info.id == R.string.my_residence) {
                // The row keyed by my_residence shows data.birthday. The placeholder "0000-00-00"
                // leaves its text unset, so the date picker opens with an empty value.
                if (!TextUtils.equals(data.birthday, "0000-00-00"))
                    info.desc = data.birthday;
            } else if (info.id == R.string.my_gender) {
                // Only "2" maps to the female label and index 1; every other value, including
                // null, shows the male label with index 0.
                if (TextUtils.equals(data.sex, "2")) {
                    info.desc = "女";
                    genderCode = 1;
                } else {
                    info.desc = "男";
                    genderCode = 0;
                }
            } else if (info.id == R.string.my_signature) {
                info.desc = "" + data.signature;
            } else if (info.id == R.string.permanent_place) {
                // The row shows the city name while the ids are kept for the picker and for the
                // "province,city" upload value.
                info.desc = data.city;
                provinceId = data.provinceid;
                cityId = data.cityid;
            } else if (info.id == R.string.my_bb_dou) {
                // The gold row is added only for a positive amount; with 0 or less, continue skips
                // list.add, so the row is absent and decorateGoldRow finds nothing.
                if (data.gold > 0) {
                    info.desc = "" + data.gold;
                } else {
                    continue;
                }
            } else if (info.id == R.string.my_realname) {
                info.desc = data.realname;
            }

            list.add(info);
        }

        setItemList(null, list, 3);

    }

    /**
     * Requires App.getUserInfo() to be non-null, since user_id and style are read without a check.
     * The loading frame is dismissed on both success and failure.
     */
    private void loadProfile() {
        showLoadingFrame(LOADING_NAVBAR_BELOW);


        NewParadiseReq paradiseReq = new NewParadiseReq();
        paradiseReq.user_id = App.getUserInfo().user_id;
        paradiseReq.is_public = App.getUserInfo().style;

        //个人资料
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.MY_PROFILE, paradiseReq, MyProfileRep.class, new ResponseCallback<MyProfileRep>() {
            @Override
            public void onSuccess(final MyProfileRep data) {
                // The response repeats the avatar work from initView with the server's avatar_url,
                // so a changed avatar replaces the cached one on screen.
                dismissLoadingFrame();

                String avatarUrl = "";
                if (App.getUserInfo() != null) {
                    avatarUrl = data.avatar_url;
                }

                final int defaultHead;
                if (App.getUserInfo() != null && "2".equals(App.getUserInfo().sex)) {
                    defaultHead = R.drawable.icon_default_feman_head;
                    if (TextUtils.isEmpty(avatarUrl))
                        avatarView.setImageResource(R.drawable.icon_default_feman_head);
                    else
                        AvatarLoader.displayAvatar(avatarUrl, avatarView, 0);
                } else {
                    defaultHead = R.drawable.icon_default_man_head;
                    if (TextUtils.isEmpty(avatarUrl))
                        avatarView.setImageResource(R.drawable.icon_default_man_head);
                    else
                        AvatarLoader.displayAvatar(avatarUrl, avatarView, 0);
                }

                // Second load of the server URL, used only for the blurred background; on failure
                // it falls back to the defaultHead computed just above.
                ImageLoaderHelper.displayImage(data.avatar_url, ImageOptions.getInstance().getDefaultOptions(), new ImageLoaderHelper.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (getActivity() != null) {
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultHead);
                            backgroundView.setImageDrawable(new BitmapDrawable(getResources(),
                                    BlurUtils.blur(defaultBitmap, backgroundView, 15.0F, 8.0F)));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (getActivity() != null)
                            backgroundView.setImageDrawable(new BitmapDrawable(getResources(),
                                    BlurUtils.blur(loadedImage, backgroundView, 15.0F, 8.0F)));
                    }

                    @Override
                    public void onLoadingProgress(String imageUri, View view, int current, int total) {
                    }
                });
                // The rows must exist before decorateGoldRow runs, because it looks the gold row
                // up by view id.
                bindProfile(data);

                decorateGoldRow();
            }

            @Override
            public void onFailure(int errorType, Object object) {
                dismissLoadingFrame();
            }
        });

    }

    /**
     * 装饰我的BB豆条目
     */
    public void decorateGoldRow() {
        // The gold row's view id is its title id plus 100010; it is absent when the gold amount
        // was not positive or the style is not 2.
        View goldRow = findViewById(R.string.my_bb_dou + 100010);
        if (goldRow != null) {
            ((ImageView) goldRow.findViewById(R.id.next_img)).setVisibility(View.INVISIBLE);
            TextView subheadings = (TextView) goldRow.findViewById(R.id.subheadings);
            // The plain amount set by bindProfile is read back and placed into the user_bbd HTML
            // template, so this must run after the rows are bound.
            final String content = subheadings.getText().toString();
            subheadings.setText(Html.fromHtml(getString(R.string.user_bbd, content)));
            ImageView dou = (ImageView) goldRow.findViewById(R.id.iv_subheadings);
            dou.setVisibility(View.VISIBLE);
            dou.setImageResource(R.drawable.dou);
        }
    }

    /**
     * Dispatches on row view id, which is the row's title string id plus 100010. Most branches
     * first report a stat key chosen by whether the user's style is 2. Text rows open
     * EditInfoByEditTextFrg with request code 99 and a type that onActivityResult and
     * uploadUserInfo share: 1 nickname, 2 signature, 7 real name. Picker rows upload directly from
     * their listeners.
     */
    @Override
    public void onItemClick(final View itemView) {
        int id = itemView.getId();
        if (id == (R.string.my_nickname + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.1");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.1.tab1.2");
            }

            // The current row text is passed as "content" so the edit screen opens with the
            // existing value.
            String content = ((TextView) itemView.findViewById(R.id.subheadings)).getText().toString();
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("title", getString(R.string.my_nickname));
            paramsBean.addParam("content", content);
            paramsBean.addParam("type", 1);
            ActivityLauncher.startFragmentForResultWithParams(this, EditInfoByEditTextFrg.class, paramsBean, 99);
        } else if (id == (R.string.my_kindergarten + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.6");
            } else {
                StatReporter.getInstance().checkLength("5.1.3", 1);
            }
            ActivityLauncher.startActivity(mContext, MyChildKindergartenFrg.class);
        } else if (id == (R.string.my_dynamic + 100010)) {
            StatReporter.getInstance().checkLength("5.1.4", 1);
            ActivityLauncher.startActivity(mContext, MyPublishDynamicFrg.class);
        } else if (id == (R.string.my_favorites + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.3");
            } else {
                StatReporter.getInstance().checkLength("5.1.5", 1);
            }
            ActivityLauncher.startActivity(mContext, MyCollectionFrg.class);
        } else if (id == (R.string.change_binding_phone + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.7");
            } else {
                StatReporter.getInstance().checkLength("5.1.6", 1);
            }
            // With a non-empty cached mobile the reset flow opens; with none, or with no user
            // info, the bind flow opens.
            if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().mobile)) {
                ActivityLauncher.startActivity(mContext, MoblieResetStepOneFrg.class);
            } else {
                ActivityLauncher.startActivity(mContext, BindMobileAct.class);
            }
        } else if (id == (R.string.permanent_place + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.8");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.1.tab1.3");
            }

            // Builds the picker's preselection as province and city joined by "、", e.g. "11" and
            // "1101" give "11、1101"; with no city id it is just the province id.
            String proviceId = this.provinceId;
            String cityId = this.cityId;
            if (!TextUtils.isEmpty(cityId)) {
                cityId = proviceId + "、" + cityId;
            } else {
                cityId = proviceId;
            }

            CityPickerDialog cityPickerDialog = CityPickerDialog.newInstance(
                    cityId, new CityPickerDialog.CitySelectListener() {
                        @Override
                        public void onCitySelected(String provinceId, String cityId, String cityName) {
                            // The chosen ids replace the fields first, so the upload value and the
                            // next picker opening use the new selection.
                            MyProfileFrg.this.provinceId = provinceId;
                            MyProfileFrg.this.cityId = cityId;
                            TextView subheadings = (TextView) itemView.findViewById(R.id.subheadings);
                            // Shows only the second hyphen-separated part of cityName, e.g. "P-C"
                            // shows "C", so the name must contain a hyphen.
                            subheadings.setText(cityName.split("-")[1]);
                            // Type 4 is sent as "province,city", which uploadUserInfo splits on
                            // the comma, e.g. "11,1101".
                            uploadUserInfo(subheadings, 4, MyProfileFrg.this.provinceId + "," + MyProfileFrg.this.cityId);
                        }
                    });
            cityPickerDialog.showDialog(getFragmentManager(), "CityPickerDialog");
        } else if (id == (R.string.my_residence + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.9");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.1.tab1.4");
            }

            // The date picker is seeded with the row's current text, which is empty when
            // bindProfile skipped the "0000-00-00" placeholder.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    ((TextView) itemView.findViewById(R.id.subheadings)).getText().toString(),
                    1, new DatePickerDialog.DateSelectListener() {

                        @Override
                        public void onDateSelected(String year, String month, String day) {
                            TextView subheadings = (TextView) itemView.findViewById(R.id.subheadings);
                            // The row text is set before the upload and is what gets sent, e.g.
                            // "1990", "05", "01" become "1990-05-01".
                            subheadings.setText(year + "-" + month + "-" + day);
                            uploadUserInfo(subheadings, 3, subheadings.getText().toString());
                        }
                    });

            datePickerDialog.showDialog(getFragmentManager(), "DatePickerDialog");

        } else if (id == (R.string.my_gender + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.10");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.1.tab1.5");
            }

            // Guards the picker against a -1 index by falling back to the first entry.
            if (genderCode == -1) {
                genderCode = 0;
            }

            // The gender options come from SysDataCache (category 1), and the picker is created
            // only once they are loaded, with genderCode as the preselected index.
            SysDataCache.getInstance().loadSysData(mContext, 1, new SysDataCache.SysDataCallback() {


                @Override
                public void onLoaded(ArrayList<SysBean.ValueBean> dataList) {
                    ArrayPickDialog arrayPickDialog = ArrayPickDialog.newInstance(dataList, genderCode, new ArrayPickDialog.ItemSelectListener<SysBean.ValueBean>() {

                        @Override
                        public void onItemSelected(int index, SysBean.ValueBean valueBean) {
                            // The picked index is kept so the next opening preselects it; the
                            // uploaded value is the option's value, not its index.
                            genderCode = index;
                            TextView subheadings = (TextView) itemView.findViewById(R.id.subheadings);
                            subheadings.setText(valueBean.name);
                            uploadUserInfo(subheadings, 5, valueBean.value + "");
                        }
                    });
                    arrayPickDialog.showDialog(getFragmentManager(), "ArrayPickDialog");
                }
            });

        } else if (id == R.string.my_realname + 100010) {
            final String content = ((TextView) itemView.findViewById(R.id.subheadings)).getText().toString();
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("title", getString(R.string.my_realname));
            paramsBean.addParam("content", content);
            paramsBean.addParam("type", 7);
            ActivityLauncher.startFragmentForResultWithParams(this, EditInfoByEditTextFrg.class, paramsBean, 99);
        } else if (id == (R.string.my_signature + 100010)) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_5.2.11");
            } else {
                StatReporter.getInstance().checkEmpty("zP_5.1.tab1.6");
            }

            String content = ((TextView) itemView.findViewById(R.id.subheadings)).getText().toString();
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("title", getString(R.string.my_signature));
            paramsBean.addParam("content", content);
            paramsBean.addParam("type", 2);
            ActivityLauncher.startFragmentForResultWithParams(this, EditInfoByEditTextFrg.class, paramsBean, 99);
        } else if (id == (R.string.my_home_page + 100010)) {
            // Opens the parent home page, passing the cached user info as the "userInfo" extra.
            StatReporter.getInstance().checkEmpty("gP_5.2.4");
            Intent intent = new Intent(mContext, ParentHomePageAct.class);
            intent.putExtra("userInfo", App.getUserInfo());
            startActivity(intent);
        } else if (id == R.string.my_child + 100010) {
            StatReporter.getInstance().checkEmpty("gP_5.2.5");
            ActivityLauncher.startActivity(mContext, DiaryFrg.class);
        }
    }

    /**
     * Listener for the picture source choice: type 0 takes a photo into a new file in the app's
     * external pictures directory, type 1 opens the image picker, and any other value only reports
     * the stat.
     */
    @Override
    public void choosePic(int type) {
        if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
            StatReporter.getInstance().checkEmpty("gP_5.2.tab1.1");
        } else {
            StatReporter.getInstance().checkEmpty("zP_5.1.tab1.1");
        }
        switch (type) {
            case 0:
                File pictureFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES),
                        ImageUtils2.createImageFileName());

                ImageUtils2.startCamera(MyProfileFrg.this, pictureFile);
                break;
            case 1:
                ImageUtils2.pickImage(MyProfileFrg.this);
                break;

            default:
                break;
        }
    }

    /**
     * Receives a local image path and uploads it to ApiUrls.UPLOAD_FILE. An empty path leaves the
     * list null, which is passed to FileUploader as is. Assumes the fragment is attached, since
     * getActivity() is dereferenced.
     */
    @Override
    public void onResult(int requestCode, String path) {
        List<String> filePaths = null;
        if (!TextUtils.isEmpty(path)) {
            filePaths = new ArrayList<String>();
            filePaths.add(path);
        }

        FileUploader uploader = new FileUploader(MyProfileFrg.this, filePaths, ApiUrls.UPLOAD_FILE,
                getActivity(), getActivity().getSupportFragmentManager());
        uploader.upload();
    }

    /**
     * Upload callback: the uploaded file reference becomes the avatar update, type 6.
     */
    @Override
    public void uploadResult(String uploadImg) {
        uploadUserInfo(null, 6, uploadImg);
    }

    /**
     * Request code 99 comes from the text edit screen; its "type" extra (defaulting to 1,
     * nickname) selects the row to refresh. Any other OK result is forwarded to
     * avatarView.onPicResult with this fragment as the ResultListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both text edits and pictures.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                int type = data.getIntExtra("type", 1);
                String value = data.getStringExtra("content");
                View view = null;
                if (type == 1) {
                    view = findViewById(R.string.my_nickname + 100010);
                } else if (type == 2) {
                    view = findViewById(R.string.my_signature + 100010);
                } else if (type == 7) {
                    view = findViewById(R.string.my_realname + 100010);
                }
                // Only types 1, 2 and 7 map to a row; any other type leaves view null and nothing
                // is uploaded.
                if (view != null) {
                    TextView subheadings = (TextView) view.findViewById(R.id.subheadings);
                    // The upload is sent before the row text changes, and the row shows the new
                    // value regardless of the request's outcome.
                    uploadUserInfo(subheadings, type, value);
                    subheadings.setText(value);
                }
            } else {
                avatarView.onPicResult(requestCode, resultCode, data, this);
            }
        }
    }

    /**
     * Posts one profile change to ApiUrls.UPDATE_USER_INFO and, on success, copies it into the
     * cached user info, saves that, and toasts the server message. Type codes: 1 nickname, 2
     * signature, 3 birthday, 4 "province,city", 5 sex, 6 avatar, 7 real name. Requires
     * App.getUserInfo() to be non-null once the login check passes.
     */
    public void uploadUserInfo(TextView subheadings, final int type, final String value) {

        // Without a login, checkLogin returning false ends the call with no request.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        UpUserInfoReq upReq = new UpUserInfoReq();
        upReq.user_id = App.getUserInfo().user_id;
        upReq.is_public = App.getUserInfo().style;
        if (type == 1) {
            upReq.nickname = value;
        } else if (type == 2) {
            upReq.signature = value;
            // Signature updates also set the request's type field to 1, which no other change
            // does.
            upReq.type = 1;
        } else if (type == 3) {
            upReq.birthday = value;
        } else if (type == 5) {
            upReq.sex = value;
        } else if (type == 4) {
            // value must hold a comma, as in "11,1101", or reading location[1] throws.
            String[] location = value.split(",");
            upReq.provinceid = location[0];
            upReq.cityid = location[1];
        } else if (type == 6) {
            upReq.avatar = value;
        } else if (type == 7) {
            upReq.realname = value;
        }

        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.UPDATE_USER_INFO, upReq, StatusMsgRep.class, new ResponseCallback<StatusMsgRep>() {
            @Override
            public void onSuccess(StatusMsgRep data) {
                // Only types 1, 2, 3, 5 and 6 update cached fields; types 4 and 7 change the
                // server only, though user_add_info and the save below still apply.
                if (type == 1) {
                    App.getUserInfo().nickname = value;
                } else if (type == 3) {
                    App.getUserInfo().parent_birthday = value;
                } else if (type == 5) {
                    App.getUserInfo().parent_sex = value;
                } else if (type == 6) {
                    // The cached avatar takes the URL returned by the server, not the uploaded
                    // value, and the background is re-blurred from it; a load failure leaves the
                    // old background.
                    App.getUserInfo().parent_avatar = data.avatar_url;
                    ImageLoaderHelper.displayImage(data.avatar_url, ImageOptions.getInstance().getDefaultOptions(), new ImageLoaderHelper.ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (getActivity() != null)
                                backgroundView.setImageDrawable(new BitmapDrawable(getResources(),
                                        BlurUtils.blur(loadedImage, backgroundView, 15.0F, 8.0F)));
                        }

                        @Override
                        public void onLoadingProgress(String imageUri, View view, int current, int total) {
                        }
                    });
                } else if (type == 2) {
                    App.getUserInfo().signature = value;
                }
                // -1 in the response means no value, so the cached user_add_info is replaced only
                // by a real value.
                if (data.user_add_info != -1) {
                    App.getUserInfo().user_add_info = data.user_add_info;
                }
                // Persists the updated user info so the change survives beyond this screen, then
                // shows the server's message.
                UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
                Toast.makeText(mContext, data.msg, Toast.LENGTH_SHORT).show();
            }

            // Failures are not reported here, and the row text already set by the caller stays
            // changed.
            @Override
            public void onFailure(int errorType, Object object) {

            }
        }, false);
    }

    /**
     * Sets text alignment per row after it is built. The signature row, matched by its tag equal
     * to the signature title string, aligns right when its text wraps to more than one line and
     * left otherwise. Every other row aligns right. Each row view must carry a non-null tag.
     */
    @Override
    public void adjustItemView(View view) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.subheadings);
            if (textView != null) {
                if (view.getTag().equals(getString(R.string.my_signature))) {
                    if (textView.getLineCount() > 1) {
                        ((TextView) view.findViewById(R.id.subheadings)).setGravity(Gravity.RIGHT);
                    } else {
                        ((TextView) view.findViewById(R.id.subheadings)).setGravity(Gravity.LEFT);
                    }
                } else {
                    ((TextView) view.findViewById(R.id.subheadings)).setGravity(Gravity.RIGHT);
                }
            }
        }
    }
}
