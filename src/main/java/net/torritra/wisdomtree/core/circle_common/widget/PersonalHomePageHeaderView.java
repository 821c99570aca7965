/*
 * Header for a personal home page that shows the avatar, name, signature, a sex icon and a blurred
 * copy of the avatar as background. createContentView finds the views during the base constructor,
 * and bindHeader fills them from the profile. requestProfile fetches fresh data when the page is
 * selected. It then replaces the profile, updates the logged-in user's cached fields when the
 * profile is their own, rebinds, and notifies the "circle_v7_personal_home" listener.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.MyProfileRep;
import net.torritra.wisdomtree.core.circle_common.bean.NewParadiseReq;
import net.torritra.wisdomtree.core.utils.BlurUtils;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 *  个人主页头部view
 */
public class PersonalHomePageHeaderView extends CircleV7BaseHeadView {
    /**
     * These fields have no initializers, so the values assigned in createContentView during the
     * base constructor survive. Adding "= null" here would wipe them once super returns.
     */
    private ImageView avatarView, sexView;
    private TextView nameView, signView;
    private ImageView backgroundView;
    private MyProfileRep profile;

    public PersonalHomePageHeaderView(Context context, MyProfileRep profile) {
        super(context);
        this.profile = profile;
        // Second bind: the call inside createContentView ran while profile was still null and did
        // nothing.
        bindHeader();
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.frg_personal_homepage_header, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        sexView = (ImageView) view.findViewById(R.id.iv_sex);
        signView = (TextView) view.findViewById(R.id.tv_sign);
        backgroundView = (ImageView) view.findViewById(R.id.iv_background);

        // Runs from the base constructor, where profile is not yet assigned, so this call returns
        // without binding.
        bindHeader();
        return view;
    }

    @Override
    public void onPageSelected(boolean isSelect) {
        if (isSelect) {
            requestProfile();
        }
    }

    @Override
    public void setHeaderData(Object object) {
        // Only stores the profile; call bindHeader afterwards to show it.
        profile = (MyProfileRep) object;
    }

    @Override
    public void loadData() {

    }

    public void bindHeader() {
        if (profile != null) {
            String name, sign, sex, avatar;
            // For the user's own profile, when App.getCacheSize() is 1, values come from
            // App.getUserInfo(), which requestProfile keeps in step with the server response.
            if (App.getUserInfo() != null && App.getUserInfo().user_id == profile.user_id && App.getCacheSize() == 1) {
                name = App.getUserInfo().nickname;
                sign = App.getUserInfo().signature;
                sex = App.getUserInfo().parent_sex + "";
                avatar = App.getUserInfo().parent_avatar;
            } else {
                name = profile.nickname;
                sign = profile.signature;
                sex = profile.sex;
                avatar = profile.avatar_url;
            }

            nameView.setText(name);
            signView.setText(sign);

            final int defaultIcon = R.drawable.icon_parent_default;
            if (App.getUserInfo() != null) {
                // The sex icon is shown only when the current user's type is 1; otherwise it keeps
                // the visibility set by the layout.
                if (App.getUserInfo().type == 1) {
                    if ("2".equals(sex)) {
                        sexView.setImageResource(R.drawable.icon_girl);//女
                    } else {
                        sexView.setImageResource(R.drawable.icon_boy);//男
                    }
                    sexView.setVisibility(View.VISIBLE);
                }
            }
            // The avatar is loaded twice: once into avatarView, and once as a bitmap that is
            // blurred into the background.
            AvatarLoader.displayAvatar(avatar, avatarView, defaultIcon);

            ImageLoaderHelper.displayImage(avatar, ImageOptions.getInstance().getDefaultOptions(),
                    new ImageLoaderHelper.ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // With no avatar URI, the default parent icon is decoded and blurred
                            // instead, so the background still gets an image.
                            if (TextUtils.isEmpty(imageUri)) {
                                Bitmap b = BitmapFactory.decodeResource(getResources(), defaultIcon);
                                backgroundView.setImageDrawable(new BitmapDrawable(getResources(),
                                        BlurUtils.blur(b, backgroundView, 15, 8.0f)));
                            } else {
                                backgroundView.setImageDrawable(new BitmapDrawable(getResources(),
                                        BlurUtils.blur(loadedImage, backgroundView, 15, 8.0f)));
                            }
                        }

                        @Override
                        public void onLoadingProgress(String imageUri, View view, int current, int total) {

                        }
                    });
        }
    }

    /**
     * 获取个人信息
     */
    public void requestProfile() {
        // profile must be non-null here, because its user_id is read once login is confirmed.
        if (UserSessionManager
                .getInstance().checkLogin(context)) {
            NewParadiseReq req = new NewParadiseReq();
            req.user_id = profile.user_id;
            if (App.getUserInfo().user_id != req.user_id) {
                // needsIsFriend is requested only when viewing someone else's profile.
                req.needsIsFriend = true;
            }
            HttpRequester.getInstance().sendJsonWithAes(context,
                    ApiUrls.MY_PROFILE, req, MyProfileRep.class, new ResponseCallback<MyProfileRep>() {
                        @Override
                        public void onSuccess(MyProfileRep r) {
                            // The response replaces profile, so the requested user_id is saved
                            // first and written back onto the new object.
                            final int user_id = profile.user_id;
                            profile = r;
                            profile.user_id = user_id;
                            // For the user's own profile, the cached App user info is updated so
                            // that the next bindHeader reads the new values.
                            if (App.getUserInfo().user_id == profile.user_id) {
                                App.getUserInfo().nickname = r.nickname;
                                App.getUserInfo().signature = r.signature;
                                App.getUserInfo().parent_sex = r.sex;
                                App.getUserInfo().parent_avatar = r.avatar_url;
                            }

                            bindHeader();

                            // The listener is looked up by key; when one is registered, it
                            // receives 0 and the fresh response.
                            MessageManager.Listener listener = MessageManager.getInstance().getListener("circle_v7_personal_home");
                            if (listener != null) {
                                listener.refershNewMsg(0, r);
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object erroMessage) {
                        }
                    }, false);
        }
    }
}
