/*
 * Shows a user's avatar with at most one corner badge and, depending on its click target, either
 * lets the user replace the avatar or opens another child's growth record. XML attributes are read
 * in the constructor, and setUser copies role, class-star and member flags that draw() turns into
 * a badge. Replacing the avatar is a chain: setFragmentManager and setParentFrg or setParentAct
 * must be called first, enableClick turns clicks on, onClick shows ChoosePicDialog, and choosePic
 * starts the camera or gallery. The host must then forward its activity results to onPicResult,
 * which crops the picture and reloads it. Views reused for another user should be cleared with
 * reset before the new user is bound.
 */
package net.torritra.wisdomtree.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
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
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.frg.GrowthRecordFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class AvatarView extends ImageView implements View.OnClickListener, ChoosePicDialog.ChoosePicListener {

    private static final String TAG = AvatarView.class.getSimpleName();
    /**
     * Read from XML before initIcons runs, and only then does it put the circular background
     * behind the avatar; setting it later through the setter changes the field but does not
     * repaint the background.
     */
    private boolean defaultCircleBackground = false;
    /**
     * Decoded in initIcons; draw skips the star and member badges when their bitmap is null.
     */
    private Bitmap starIcon, memberIcon, smallTagIcon;
    private int defaultLoadFailRes;
    private String url, avatarType;
    /**
     * Each flag means on only when it is 1, so the default 0 leaves that badge off;
     * levelTagVisibility gates all badges at once.
     */
    private int clickTarget, userRole = 0, isClassStar = 0, isMember = 0, levelTagVisibility = View.VISIBLE;
    private boolean showSmallTag;
    /**
     * Set through setHeadIn; only the value 1 makes onClick report avatar-click analytics, so the
     * default -1 reports nothing.
     */
    private int clickSource = -1;
    private FragmentManager fragmentManager;
    /**
     * Camera target created in choosePic; onPicResult reads the captured photo from
     * ImageUtils2.photoFile, not from this field.
     */
    private File tempFile;
    private UserInfo user;
    private Fragment parentFrg;
    private Activity parentAct;
    /**
     * Resource id that initIcons decodes into memberIcon during construction.
     */
    private int memberIconRes;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, passing null attributes or a zero
     * style.
     */
    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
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
            showSmallTag = a.getBoolean(R.styleable.AvatarView_show_small_tag, false);
            // Must be read before initIcons is called below, because initIcons decodes the member
            // badge from this id.
            memberIconRes = a.getResourceId(R.styleable.AvatarView_icon_member_subscript,
                    R.drawable.torvetia_vip_icon);
            a.recycle();
            initIcons();
        }
    }

    public void setAvatarType(String type) {
        avatarType = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Loads the image with defaultLoadFailRes as fallback but does not store the argument, so
     * getUrl keeps returning the XML value or the last picked path.
     */
    public void setUrl(String url) {
        AvatarLoader.displayAvatar(url, this, defaultLoadFailRes);
    }

    /**
     * Records where the avatar is shown; onClick reports click analytics only when this is 1.
     */
    public void setHeadIn(int clickSource) {
        this.clickSource = clickSource;
    }

    public int getClick_target() {
        return clickTarget;
    }

    public void setClick_target(int clickTarget) {
        this.clickTarget = clickTarget;
    }

    public void setDefault_circle_background(boolean defaultCircleBackground) {
        this.defaultCircleBackground = defaultCircleBackground;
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

    /**
     * Stored without invalidating, so the change shows at the next redraw.
     */
    public void setLevleTagVisibility(int visibility) {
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

    /**
     * A null user only clears the stored user; role, class-star and member flags keep their
     * previous values, which reset clears.
     */
    public void setUser(UserInfo user) {
        this.user = user;
        if (user != null) {
            setUser_role(user.type);
            setIsClassStar(user.is_class_star);
            setIsMember(user.is_member);
        }
    }

    // 复用行时清掉上一个用户的角标
    public void reset() {
        // With all three flags zeroed, draw shows no badge until setUser or the individual setters
        // run again.
        user = null;
        userRole = 0;
        isClassStar = 0;
        isMember = 0;
        invalidate();
    }

    // 按当前用户重画角标
    public void refresh() {
        invalidate();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Needed before a click with clickTarget 1; without it onClick only logs an error and no
     * dialog appears.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment getParentFrg() {
        return parentFrg;
    }

    /**
     * When set, camera, gallery and crop requests are started from this fragment so it receives
     * the results; otherwise parentAct is used.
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
     * Only stores the id; the member bitmap was already decoded in the constructor and is not
     * decoded again here.
     */
    public void setMemberIconRes(int memberIconRes) {
        this.memberIconRes = memberIconRes;
    }

    /**
     * Runs from the constructor after the XML attributes are read: sets the optional circular
     * background, shows the default avatar, then decodes the three badge bitmaps.
     */
    private void initIcons() {
        if (defaultCircleBackground) {
            setBackgroundResource(R.drawable.payv_circle_head);
        }
        // Any failure showing the default avatar is swallowed so construction continues and the
        // badges are still decoded.
        try {
            setImageResource(R.drawable.default_avatar);
        } catch (Throwable e) {
        }
        if (starIcon == null) {
            starIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.torvetia_star_icon);
            memberIcon = BitmapFactory.decodeResource(getResources(),
                    memberIconRes);
            smallTagIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.torvetia_sm_icon);
        }
    }

    /**
     * Draws the avatar first, then at most one badge in the bottom-right corner, chosen in the
     * order class star, member, small tag.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Any value other than View.VISIBLE hides every badge.
        if (levelTagVisibility != View.VISIBLE) {
            return;
        }
        // No badge is drawn while App has no logged-in user; an exception from that lookup is only
        // printed and drawing continues.
        try {
            if (App.getUserInfo() == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The class-star badge needs the flag 1 and either no bound user or a user in the
        // logged-in user's class.
        if (isClassStar == 1 && (user == null || user.class_id == App.getUserInfo().class_id)
        && starIcon != null) {
            canvas.save();
            int icWidth = starIcon.getWidth();
            int icHeight = starIcon.getWidth();

            // x is the view width minus the bitmap width minus 1 and y is the view height minus
            // the bitmap width; a 100 by 100 view with a 24-pixel-wide star draws it at (75, 76).
            canvas.drawBitmap(starIcon, getWidth() - icWidth - 1, getHeight()
                    - icHeight, new Paint());
            canvas.restore();
        } else if (isMember == 1 && memberIcon != null) {
            canvas.save();
            int icWidth = memberIcon.getWidth();
            int icHeight = memberIcon.getWidth();

            canvas.drawBitmap(memberIcon, getWidth() - icWidth - 1, getHeight()
                    - icHeight, new Paint());
            canvas.restore();
        }
        else if (showSmallTag && user != null && user.type == 3) {
            canvas.save();

            int icWidth = smallTagIcon.getWidth();
            int icHeight = smallTagIcon.getWidth();

            canvas.drawBitmap(smallTagIcon, getWidth() - icWidth - 1, getHeight()
                    - icHeight, new Paint());

            canvas.restore();
        }
    }

    /**
     * Clicks reach onClick only after this registers the view as its own listener; the constructor
     * does not register one.
     */
    public void enableClick() {
        setOnClickListener(this);
    }

    public void disableClick() {
        setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (clickTarget == 1) {
            // 点击事件，修改头像
            if (fragmentManager == null) {
                Logger.error(true, TAG, "ChoosePicDialog but fragmentManager == null");
            } else {
                // Passing this view makes the dialog call choosePic with the user's choice.
                ChoosePicDialog.newInstance(this).show(fragmentManager, "dialog");
            }
        } else if (clickTarget == 2) {
            // Only userRole 1 navigates; other roles go straight to the analytics below.
            switch (userRole) {
                case 1:
                    if (user != null) {
                        // Another child's avatar opens that child's growth record; your own
                        // child's does nothing. avatarType selects which event gets reported.
                        if (user.child_id != App.getUserInfo().child_id) {
                            BundleParamsBean bundleParams = new BundleParamsBean();
                            bundleParams.addParam("user", user);

                            if (avatarType != null) {
                                if (avatarType.equals("LSDP")) {
                                    StatReporter.getInstance().reportEvent("YouEryuan_LaoShiDianPing_LaoShiDianPing_TX", "click");
                                    // Only the LSDP case also passes the type on to the growth
                                    // record page.
                                    bundleParams.addParam("type", avatarType);
                                } else if (avatarType.equals("bjxc")) {
                                    StatReporter.getInstance().reportEvent("YouEryuan_BanJiXiangCe_BanJiXiangCe_TX", "click");
                                } else if (avatarType.equals("mxjz")) {
                                    StatReporter.getInstance().reportEvent("DongTai_DongTai_MingXingJiaZhang_TX", "click");
                                } else if (avatarType.equals("bjzx")) {
                                    StatReporter.getInstance().reportEvent("DongTai_DongTai_BanJiZhiXing_TX", "click");
                                } else if (avatarType.equals("djpm")) {
                                    StatReporter.getInstance().reportEvent("DongTai_DongTai_DengJiPaiHang_TX", "click");
                                } else if (avatarType.equals("ystz")) {
                                    StatReporter.getInstance().reportEvent("YouEryuan_YuanSuoTongZhi_YuanSuoTongZhi_TX", "click");
                                }
                            }
                            ActivityLauncher.startActivityWithParams(getContext(), GrowthRecordFrg.class, bundleParams);
                        }
                    }
                    break;
                default:
                    break;
            }


            // Runs for every clickTarget 2 click whatever the role, but only with a bound user and
            // after setHeadIn(1); the event depends on App.getCacheSize() and, for sizes 1 and 3,
            // on user.type.
            if (user != null && clickSource == 1) {
                if (App.getCacheSize() == 1) {
                    if (user.type == 1) {
                        StatReporter.getInstance().checkLength("3.7",1);
                    } else if (user.type == 2) {
                        StatReporter.getInstance().checkLength("3.8",1);
                    } else if (user.type == 3) {
                        StatReporter.getInstance().checkLength("3.9",1);
                    }
                } else if (App.getCacheSize() == 2) {
                    StatReporter.getInstance().reportEvent("DongTai-0-DongTai-TouXiang", "click");
                } else if (App.getCacheSize() == 3) {
                    if (user.type == 1) {
                        StatReporter.getInstance().checkLength("2.10",1);
                    } else if (user.type == 2) {
                        StatReporter.getInstance().checkLength("2.9",1);
                    } else if (user.type == 3) {
                        StatReporter.getInstance().checkLength("2.11",1);
                    }
                }

            }
        }
    }

    @Override
    public void choosePic(int which) {
        // which 0 takes a photo and 1 picks from the gallery; any other value is ignored. Requests
        // go through parentFrg when set, else parentAct.
        switch (which) {
            case 0:
                // The photo is written to a new file named by ImageUtils2 in the app's external
                // pictures directory.
                tempFile = new File(FileUtils2.getAppExternalDir(getContext(), Environment.DIRECTORY_PICTURES),ImageUtils2.createImageFileName());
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

    /**
     * Must receive the host's activity results. Request codes 1 (gallery) and 2 (camera) both
     * start a 400 by 400 crop whose result comes back as code 3, and only then is the avatar
     * reloaded and the listener called; results other than RESULT_OK are dropped.
     */
    public void onPicResult(int requestCode, int resultCode, Intent data, ResultListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            Logger.debug(true, TAG, "this activity result does not match avatar result code");
            return;
        }
        switch (requestCode) {
            case 1:
                //choose from gallery 图库
                if (data != null) {
                    Uri uri = data.getData();
                    // An empty path returns silently with no crop and no message.
                    url = FileUtils2.getFilePath(getContext(), uri);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (parentFrg != null) {
                        ImageUtils2.startCrop(parentFrg, url, 400, 400);
                    } else {
                        ImageUtils2.startCrop(parentAct, url, 400, 400);
                    }
                    return;
                }
                break;
            case 2:
                //choose from camera 相机
                if (ImageUtils2.photoFile != null) {
                    url = ImageUtils2.photoFile.getAbsolutePath();
                    if (parentFrg != null) {
                        ImageUtils2.startCrop(parentFrg, url, 400, 400);
                    } else {
                        ImageUtils2.startCrop(parentAct, url, 400, 400);
                    }
                    ImageUtils2.photoFile = null;
                }
                break;
            case 3:
                //crop image complete
                if (data != null) {
                    // url is overwritten even when the extra is missing; an empty value stops here
                    // without reloading or calling the listener.
                    url = data.getStringExtra("image-path");

                    if (TextUtils.isEmpty(url)) {
                        Logger.error(true, TAG, "CROP PIC RECEIVED NOTHING");
                        return;
                    }
                    reloadUrl();
                    // The first argument is always 1 and the second is the cropped file path.
                    if (listener != null)
                        listener.onResult(1, url);

                }
                break;
            default:
                break;
        }
    }

    private void reloadUrl() {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), R.string.choose_error, Toast.LENGTH_SHORT).show();
        } else {
            AvatarLoader.displayAvatar("file:///" + url, this);
        }
    }

}
