/*
 * Shows a user's avatar with at most one badge over its bottom-right area, and on click either
 * offers a picture chooser or opens an active user's growth record. It reads the same XML
 * attributes as AvatarView, and setUser copies role, class-star and member flags that draw() turns
 * into a badge, with setIs_checked adding a third badge state. The badge bitmaps are static, so
 * the first instance to run initIcons decodes them and later instances reuse them. Picking a
 * picture needs setFragmentManager and setParentFrg or setParentAct; choosePic starts the camera
 * or gallery, and the result goes to that fragment or activity.
 */
package net.torritra.wisdomtree.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import net.torritra.utils.Logger;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.frg.GrowthRecordFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class AvatarViewVip extends ImageView implements View.OnClickListener, ChoosePicDialog.ChoosePicListener {
    private static final String TAG = AvatarViewVip.class.getSimpleName();
    private boolean defaultCircleBackground = false;
    /**
     * Shared by all instances: decoded by the first initIcons call, and later calls skip decoding
     * because starIcon is already set.
     */
    private static Bitmap starIcon, vipIcon, memberIcon;
    private int defaultLoadFailRes;
    private String url;
    /**
     * Each flag means on only when it is 1; isChecked ranks below class star and member in draw
     * priority.
     */
    private int clickTarget, userRole = 0, isClassStar = 0, isMember = 0, isChecked = 0,
            levelTagVisibility = View.VISIBLE;
    private FragmentManager fragmentManager;
    private File tempFile;
    private UserInfo user;
    private Fragment parentFrg;
    private Activity parentAct;

    /**
     * 获取当前标签状态
     */
    public int getIs_checked() {
        return isChecked;
    }

    /**
     * 设置当前标签显示状态
     */
    public void setIs_checked(int isChecked) {
        // Uses postInvalidate, so unlike the other badge setters it can be called off the UI
        // thread.
        this.isChecked = isChecked;
        postInvalidate();
    }

    /**
     * Reads no XML, so clickTarget and defaultLoadFailRes stay 0 and no circular background is
     * set.
     */
    public AvatarViewVip(Context context) {
        super(context);
        initIcons();
    }

    /**
     * Reads the same styleable as AvatarView but not its small-tag or member-icon attributes.
     */
    public AvatarViewVip(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AvatarView);
        if (a != null) {
            url = a.getString(R.styleable.AvatarView_url);
            clickTarget = a.getInt(R.styleable.AvatarView_click_target, 0);
            defaultCircleBackground = a.getBoolean(
                    R.styleable.AvatarView_default_circle_background, false);
            defaultLoadFailRes = a.getResourceId(
                    R.styleable.AvatarView_default_load_fail_res,
                    R.drawable.default_avatar);
            userRole = a.getInt(R.styleable.AvatarView_user_role, 0);
            initIcons();
        }
    }

    public AvatarViewVip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AvatarView);
        if (a != null) {
            url = a.getString(R.styleable.AvatarView_url);
            clickTarget = a.getInt(R.styleable.AvatarView_click_target, 0);
            defaultCircleBackground = a.getBoolean(
                    R.styleable.AvatarView_default_circle_background, false);
            defaultLoadFailRes = a.getResourceId(
                    R.styleable.AvatarView_default_load_fail_res,
                    R.drawable.default_avatar);
            userRole = a.getInt(R.styleable.AvatarView_user_role, 0);
            initIcons();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // The url is stored, and an empty one shows defaultLoadFailRes directly without calling
        // the loader.
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultLoadFailRes);
        } else {
            AvatarLoader.displayAvatar(url, this, defaultLoadFailRes);
        }
    }

    public int getClick_target() {
        return clickTarget;
    }

    public void setClick_target(int click_target) {
        this.clickTarget = click_target;
    }

    public void setDefault_circle_background(boolean default_circle_background) {
        this.defaultCircleBackground = default_circle_background;
    }

    public int getDefault_load_fail_res() {
        return defaultLoadFailRes;
    }

    public void setDefault_load_fail_res(int default_load_fail_res) {
        this.defaultLoadFailRes = default_load_fail_res;
    }

    public int getUser_role() {
        return userRole;
    }

    public void setUser_role(int user_role) {
        this.userRole = user_role;
    }

    public void setLevleTagVisibility(int visibility) {
        // Stored without invalidating, so it shows at the next redraw; any value other than
        // View.VISIBLE hides every badge.
        levelTagVisibility = visibility;
    }

    public void setIsClassStar(int isClassStar) {
        this.isClassStar = isClassStar;
        invalidate();
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
        invalidate();
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        // A null user leaves the previous role and flags in place.
        this.user = user;
        if (user != null) {
            setUser_role(user.type);
            setIsClassStar(user.is_class_star);
            setIsMember(user.is_member);
        }
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Needed for clickTarget 1, otherwise the click only logs an error.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment getParentFrg() {
        return parentFrg;
    }

    /**
     * When set, camera and gallery are started from this fragment rather than parentAct.
     */
    public void setParentFrg(Fragment parentFrg) {
        this.parentFrg = parentFrg;
    }

    public Activity getParentAct() {
        return parentAct;
    }

    public void setParentAct(Activity parentAct) {
        this.parentAct = parentAct;
    }

    /**
     * Called from every constructor; the circular background is applied only when XML set
     * defaultCircleBackground before this call.
     */
    private void initIcons() {
        if (defaultCircleBackground) {
            setBackgroundResource(R.drawable.payv_circle_head);
        }
        if (starIcon == null) {
            starIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.torvetia_star_icon);
            vipIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.torvetia_vip_icon);
            memberIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_member_choose);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (levelTagVisibility != View.VISIBLE) {
            return;
        }
        // Class star wins over member and member over checked, so at most one badge is drawn.
        if (isClassStar == 1) {
            canvas.save();
            int icWidth = starIcon.getWidth();
            int icHeight = starIcon.getWidth();

            // x is the width minus the bitmap width minus 1 and y is the height minus the bitmap
            // width.
            canvas.drawBitmap(starIcon, getWidth() - icWidth - 1, getHeight()
                    - icHeight, new Paint());
            canvas.restore();
        } else if (isMember == 1) {
            canvas.save();
            int vipIconWidth = vipIcon.getWidth();
            int vipIconHeight = vipIcon.getWidth();

            // Offset by one and a half bitmap widths, then nudged right 10 and up 5: a 100 by 100
            // view with a 20-pixel-wide icon draws it at (80, 65).
            canvas.drawBitmap(vipIcon, getWidth() - (vipIconWidth + vipIconWidth / 2) + 10,
                    getHeight() - (vipIconHeight + vipIconHeight / 2) - 5, new Paint());
            canvas.restore();
        } else if (isChecked == 1) {
            canvas.save();
            int memberIconWidth = memberIcon.getWidth();
            int memberIconHeight = memberIcon.getWidth();
            // Sits 5 pixels in from the bottom-right corner: with the same sizes it is drawn at
            // (75, 75).
            canvas.drawBitmap(memberIcon, getWidth() - (memberIconWidth) - 5,
                    getHeight() - (memberIconHeight) - 5, new Paint());
            canvas.restore();
        }
    }

    @Override
    public void onClick(View v) {
        Logger.info(true, TAG,
                "----------------------onClick-----------------click_target-----------:" + clickTarget);
        if (clickTarget == 1) {
            // 点击事件，修改头像
            if (fragmentManager == null) {
                Logger.error(true, TAG,
                        "ChoosePicDialog but fragmentManager == null");
            } else {
                ChoosePicDialog.newInstance(this).show(fragmentManager, "dialog");
            }
        } else if (clickTarget == 2) {
            // 点击事件，查看用户信息页面
            switch (userRole) {
                case 1:
                    if (user != null) {
                        // Only active users open the growth record; an inactive one shows a short
                        // toast instead.
                        if (user.is_active) {
                            BundleParamsBean bundleParams = new BundleParamsBean();
                            bundleParams.addParam("user", user);
                            ActivityLauncher.startActivityWithParams(this.getContext(), GrowthRecordFrg.class, bundleParams);
                        } else {
                            Toast.makeText(this.getContext(), R.string.user_not_active_account, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void choosePic(int which) {
        // which 0 captures a photo into a new file in the app's external pictures directory and 1
        // opens the gallery; requests go through parentFrg if set, else parentAct.
        switch (which) {
            case 0:
                tempFile = new File(
                        FileUtils2.getAppExternalDir(getContext(),
                                Environment.DIRECTORY_PICTURES),
                        ImageUtils2.createImageFileName());
                if (parentFrg != null) {
                    ImageUtils2.startCamera(parentFrg, tempFile);
                } else {
                    ImageUtils2.startCamera(parentAct, tempFile);
                }
                break;
            case 1:
                if (parentFrg != null) {
                    ImageUtils2.pickImage(parentFrg);
                } else {
                    ImageUtils2.pickImage(parentAct);
                }
                break;
            default:
                break;
        }
    }

}
