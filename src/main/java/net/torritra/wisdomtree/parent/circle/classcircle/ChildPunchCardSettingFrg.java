/*
 * Lets a parent edit the pick-up people for the logged-in child. The header shows the user's
 * avatar and name, and ParentPickAdapter holds one entry per pick-up person. initView wires the
 * adapter's listeners, and loadPickList then fetches the entries. Choosing an avatar source in a
 * row calls pickAvatar, which starts the camera or the gallery. onActivityResult then sends the
 * image to cropping and writes the cropped path into the entry at adapter.selectedPosition, as a
 * relation choice does for call; both edits set isClick and refresh the list.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.io.File;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.ParentPickAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ParentPickListRequest;
import net.torritra.wisdomtree.net.bean.ParentPickListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 接送人设置
 */
public class ChildPunchCardSettingFrg extends BaseFrg {

    private AvatarView avatarView;
    private TextView nameView;
    private InternalListView punchCardList;

    private ParentPickAdapter adapter;

    /**
     * Target file for a camera shot, kept until result code 2 arrives so its path can be cropped.
     */
    private File photoFile;
    private String imagePath;
    /**
     * Width and height passed to every crop request.
     */
    private int avatarWidth = 400;
    private int avatarHeight = 400;

    @Override
    public int contentView() {
        return R.layout.frg_child_punchcard_setting;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("接送人设置", true);

        avatarView = (AvatarView) findViewById(R.id.iv_child_header);
        nameView = (TextView) findViewById(R.id.tv_child_name);
        punchCardList = (InternalListView) findViewById(R.id.lv_punchcard_info);

        adapter = new ParentPickAdapter(mContext, getActivity());

        adapter.setAvatarListener(new ParentPickAdapter.AvatarListener() {

            @Override
            public void onSelected(int picIndex) {
                pickAvatar(picIndex);
            }
        });

        adapter.setRelationListener(new ParentPickAdapter.RelationListener() {

            @Override
            public void onSelected(String relationText) {
                // Writes into the row at selectedPosition, so the adapter must have set it before
                // this listener fires.
                adapter.getPick(adapter.selectedPosition).call = relationText;
                adapter.getPick(adapter.selectedPosition).isClick = true;
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setPickCallback(new ParentPickAdapter.PickCallback() {

        });

        punchCardList.setAdapter(adapter);

        UserInfo userInfo = App.getUserInfo();
        if (userInfo != null) {
            // An empty avatar falls back to the default head drawable with an empty URL.
            if (TextUtils.isEmpty(userInfo.avatar)) {
                avatarView.setDefault_load_fail_res(R.drawable.icon_default_man_head);
                avatarView.setUrl("");
            } else {
                AvatarLoader.displayAvatar(userInfo.avatar, avatarView, 0);
            }
            nameView.setText(userInfo.name);
        }

        loadPickList(true);
    }

    /**
     * 获取打卡相关接口数据
     */
    public void loadPickList(boolean isShowDialog) {

        // Stops before any request when checkLogin reports no session, so App.getUserInfo() is
        // read below only after that check.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        if (isShowDialog) {
            showLoadingFrame(LOADING_FRAME_POST);
        }

        ParentPickListRequest request = new ParentPickListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.child_id = App.getUserInfo().child_id;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.PARENT_PICK_LIST, request, ParentPickListResult.class, new ResponseCallback<ParentPickListResult>() {

            @Override
            public void onSuccess(ParentPickListResult result) {
                dismissLoadingFrame();

                // An empty list leaves the adapter's current entries in place instead of clearing
                // them.
                if (result.list.size() != 0) {
                    adapter.setPickList(result.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Index 0 takes a photo into a new file under the app's external pictures directory, index 1
     * opens the image picker, and other values do nothing.
     */
    public void pickAvatar(int picIndex) {
        switch (picIndex) {
            case 0:

                photoFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(ChildPunchCardSettingFrg.this, photoFile);

                break;
            case 1:
                ImageUtils2.pickImage(ChildPunchCardSettingFrg.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK end here before any request code is examined, and super is not
        // called for them.
        if (resultCode != Activity.RESULT_OK) {
            Log.e("ann", "this activity result does not match avatar result code");
            return;
        }

        Uri uri;

        // Code 1 carries a picked image URI, code 2 relies on photoFile, and code 3 carries the
        // cropped path in the image-path extra; codes 1 and 2 both lead to a crop that returns as
        // code 3.
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }

                uri = data.getData();

                imagePath = FileUtils2.getFilePath(mContext, uri);
                ImageUtils2.startCrop(ChildPunchCardSettingFrg.this, imagePath, avatarWidth, avatarHeight);
                break;
            case 2:
                if (photoFile != null) {
                    imagePath = photoFile.getAbsolutePath();
                    ImageUtils2.startCrop(ChildPunchCardSettingFrg.this, imagePath, avatarWidth, avatarHeight);
                } else {
                    return;
                }
                break;
            case 3:
                if (data == null) {
                    return;
                }
                imagePath = data.getStringExtra("image-path");
                // The cropped path is applied only when a row is selected, meaning
                // selectedPosition is not -1; otherwise the result is dropped.
                if (!TextUtils.isEmpty(imagePath) && adapter.selectedPosition != -1) {
                    adapter.getPick(adapter.selectedPosition).pic = imagePath;
                    adapter.getPick(adapter.selectedPosition).isClick = true;
                    adapter.notifyDataSetChanged();
                } else {
                    return;
                }
                break;
        }

        // Reached by handled codes that did not return early and by any unlisted request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
