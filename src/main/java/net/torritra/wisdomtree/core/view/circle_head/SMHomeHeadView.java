package net.torritra.wisdomtree.core.view.circle_head;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.ResultListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 个人主页的头部：背景图、头像、名字和签名；看自己的主页时点背景可换背景图（拍照或相册后裁剪）。
 */
public class SMHomeHeadView extends CircleBaseHeadView implements View.OnClickListener, ChoosePicDialog.ChoosePicListener {
    /** 换背景图时交给 ResultListener 的类型 */
    private static final int TYPE_BACKGROUND = 2;

    private final ImageView backgroundView;
    private final AvatarView avatarView;
    private final TextView nameView;
    private final TextView signatureView;
    private FragmentManager fragmentManager;
    private Fragment parentFrg;
    private UserInfo targetUser;
    private File photoFile;

    public SMHomeHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_sm_home_head_core, this, true);
        backgroundView = (ImageView) findViewById(R.id.sm_head_background);
        avatarView = (AvatarView) findViewById(R.id.sm_head_avatar);
        nameView = (TextView) findViewById(R.id.sm_head_name);
        signatureView = (TextView) findViewById(R.id.sm_head_signature);
        backgroundView.setOnClickListener(this);
    }

    @Override
    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void setParentFrg(Fragment parentFrg) {
        this.parentFrg = parentFrg;
    }

    public void setTargetUser(UserInfo user) {
        this.targetUser = user;
        refreshUserInfo();
    }

    private boolean isSelf() {
        return targetUser != null && App.getUserInfo() != null && targetUser.user_id == App.getUserInfo().user_id;
    }

    /**
     * 按目标用户刷新显示（看自己时用最新的登录信息）
     */
    public void refreshUserInfo() {
        UserInfo user = isSelf() ? App.getUserInfo() : targetUser;
        if (user == null) {
            return;
        }
        nameView.setText(user.name);
        signatureView.setText(user.signature);
        avatarView.setUser(user);
        avatarView.setUrl(user.avatar);
        if (!TextUtils.isEmpty(user.backGround)) {
            ImageLoaderHelper.displayImage(backgroundView, user.backGround, ImageOptions.getInstance().getDefaultOptions());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sm_head_background && isSelf() && fragmentManager != null) {
            ChoosePicDialog.newInstance(this).showDialog(fragmentManager, "sm_head_background");
        }
    }

    @Override
    public void choosePic(int index) {
        Activity activity = (Activity) getContext();
        if (index == 0) {
            photoFile = new File(FileUtils2.getAppExternalDir(getContext(), Environment.DIRECTORY_PICTURES),
                    ImageUtils2.createImageFileName());
            if (parentFrg != null) {
                ImageUtils2.startCamera(parentFrg, photoFile);
            } else {
                ImageUtils2.startCamera(activity, photoFile);
            }
        } else {
            if (parentFrg != null) {
                ImageUtils2.pickImage(parentFrg);
            } else {
                ImageUtils2.pickImage(activity);
            }
        }
    }

    /**
     * 相册（1）、拍照（2）的结果先裁剪，裁剪（3）完成后把路径交给 listener
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, ResultListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String photoPath = null;
        if (requestCode == 1 && data != null) {
            photoPath = FileUtils2.getFilePath(getContext(), data.getData());
        } else if (requestCode == 2 && photoFile != null) {
            photoPath = photoFile.getAbsolutePath();
        } else if (requestCode == 3 && data != null) {
            String cropped = data.getStringExtra("image-path");
            if (!TextUtils.isEmpty(cropped) && listener != null) {
                listener.onResult(TYPE_BACKGROUND, cropped);
            }
            return;
        }
        if (photoPath != null) {
            if (parentFrg != null) {
                ImageUtils2.startCrop(parentFrg, photoPath, 720, 440);
            } else {
                ImageUtils2.startCrop((Activity) getContext(), photoPath, 720, 440);
            }
        }
    }

    @Override
    public void setFollowed(boolean isFollowed) {
    }

    @Override
    public ImageView getBackgroudIV() {
        return backgroundView;
    }

    @Override
    public AvatarView getUser_avatar() {
        return avatarView;
    }
}
