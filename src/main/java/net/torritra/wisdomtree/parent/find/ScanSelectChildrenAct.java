/*
 * Lets a parent choose which children to check in at the attendance machine named by the "alia"
 * intent extra, photograph the check-in, upload the photo and submit the punch. onCreate loads the
 * children into SelectChildAdapter, and the Next button, enabled only while the selection is
 * non-empty, opens the camera. onActivityResult previews the photo and starts the upload, and the
 * upload callback uploadResult builds the request for submitPunch, which ends in the success
 * screen or a retry dialog. The adapter's selectedChildren list is the state shared by every step,
 * and the captured image path is read from the static ImageUtils2.photoFile field.
 */
package net.torritra.wisdomtree.parent.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.ScanChildInfoRequest;
import net.torritra.wisdomtree.parent.common.bean.ScanChildInfoResult;
import net.torritra.wisdomtree.parent.common.bean.ScanChildInfoResult.DataBean;
import net.torritra.wisdomtree.parent.common.bean.ScanPunchRequest;
import net.torritra.wisdomtree.parent.common.bean.ScanPunchResult;

public class ScanSelectChildrenAct extends BaseFragAct implements FileUploader.UploadCallback {

    private ListView listView;
    private Button nextButton;
    private SelectChildAdapter adapter;

    /**
     * Alias of the scanned machine, read once in onCreate and sent with both the child-list
     * request and the punch request.
     */
    private String machineAlias;

    @Override
    public int contentView() {
        return R.layout.act_scan_select_children;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        machineAlias = getIntent().getStringExtra("alia");

        initTitleBar(getString(R.string.title_select_child_punch), true);
        listView = findViewById(R.id.list_view);
        nextButton = findViewById(R.id.btn_go_on);

        adapter = new SelectChildAdapter();
        listView.setAdapter(adapter);

        loadChildList();

        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_no_child).setOnClickListener(this);

        adapter.setSelectionListener(new SelectChildAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                ArrayList<ScanChildInfoResult.DataBean> selectedChildren = adapter
                        .getSelectedChildren();
                // Recomputed on every selection change, including the one setChildren fires after
                // preselecting, so Next is usable only while at least one child is chosen.
                nextButton.setEnabled(selectedChildren != null && selectedChildren.size() > 0);
            }
        });
    }

    //加载用户下的所有宝宝列表
    private void loadChildList() {
        showLoadingFrame(LOADING_FRAME_LOADING);

        // The request carries the user id, a fixed userType of 1 and the machine alias.
        ScanChildInfoRequest requestModel = new ScanChildInfoRequest();
        requestModel.userId = App.getUserInfo().user_id;
        requestModel.userType = 1;
        requestModel.machineAlias = machineAlias;

        HttpRequester.getInstance().sendJsonWithAes(this, ApiUrls.scanChildInfoUrl, requestModel,
                ScanChildInfoResult.class, new ResponseCallback<ScanChildInfoResult>() {
                    @Override
                    public void onSuccess(ScanChildInfoResult result) throws Exception{
                        dismissLoadingFrame();
                        List<DataBean> datas = result.data;

                        // A non-empty list shows the selection panel, while zero children swaps in
                        // the no-child layout, whose button only finishes the activity; the photo
                        // panel is hidden in both cases.
                        if (ListUtils.size(datas) > 0) {
                            findViewById(R.id.ll_select_children).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_no_child).setVisibility(View.GONE);
                            findViewById(R.id.ll_showPic).setVisibility(View.GONE);

                            adapter.setChildren(datas);
                        } else {
                            findViewById(R.id.ll_select_children).setVisibility(View.GONE);
                            findViewById(R.id.ll_showPic).setVisibility(View.GONE);
                            findViewById(R.id.layout_no_child).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                        // On failure all three panels stay hidden and nothing on this screen
                        // offers a retry.
                        dismissLoadingFrame();
                        findViewById(R.id.ll_select_children).setVisibility(View.GONE);
                        findViewById(R.id.ll_showPic).setVisibility(View.GONE);
                        findViewById(R.id.layout_no_child).setVisibility(View.GONE);
                    }
                }, true);
    }

    private void takePhoto() {
        // The camera opens only while at least one child is selected; the photo goes into the
        // app's external Pictures directory under a freshly generated file name.
        if (ListUtils.size(adapter.getSelectedChildren()) >= 1) {
            File photoFile = new File(FileUtils2.getAppExternalDir(this, Environment.DIRECTORY_PICTURES),
                    ImageUtils2.createImageFileName());
            ImageUtils2.startCamera(this, photoFile);
        }
    }

    private void uploadPhoto() {
        // Uploads exactly one file, the path held in ImageUtils2.photoFile; this activity is
        // passed as the callback, so the outcome arrives in uploadResult.
        List<String> filePathList = new ArrayList<>();
        filePathList.add(ImageUtils2.photoFile.getAbsolutePath());

        FileUploader fileUploader = new FileUploader(this, filePathList, ApiUrls.uploadImageUrl,
                this, getSupportFragmentManager());
        fileUploader.upload();
    }

    //完成考勤签到
    public void submitPunch(final ScanPunchRequest requestModel) {
        // On success the server's punchTime, or an empty string when data is null, goes to the
        // success screen; on failure the same request object goes to the retry dialog, so a retry
        // resends it unchanged.
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.scanPunchUrl, requestModel,
                ScanPunchResult.class, new ResponseCallback<ScanPunchResult>() {
                    @Override
                    public void onSuccess(ScanPunchResult result) {
                        dismissLoadingFrame();
                        String punchTime = "";
                        if (result.data != null)
                            punchTime = result.data.punchTime;
                        showPunchSuccess(punchTime);
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {
                        dismissLoadingFrame();
                        showPunchFailure(requestModel);
                    }
                }, true);
    }

    private void showPunchFailure(final ScanPunchRequest requestModel) {
        // The dialog serves both failure points: a non-null request means only the punch failed,
        // so OK resends it; null means the photo upload failed, so OK uploads the photo again.
        // Cancel closes the screen, and the dialog cannot be dismissed, so one of the two must be
        // chosen.
        initTitleBar(getString(R.string.title_punch_failure));
        YesNoDialogV2 dialog = YesNoDialogV2.newInstance(null,
                getString(R.string.msg_punch_failure), new OkCancelListener() {
                    @Override
                    public void ok() {
                        if (requestModel != null) {
                            submitPunch(requestModel);
                        } else {
                            uploadPhoto();
                        }
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(),"punchError");
    }

    private void showPunchSuccess(String punchTime) {
        Intent intent = new Intent(mContext, ScanSignInSuccessedAct.class);
        // The success screen shows the photo from the local file, not from the uploaded URL.
        intent.putExtra("imageUrl", "file://" + ImageUtils2.photoFile.getAbsolutePath());
        intent.putExtra("punchTime", punchTime);

        ArrayList<ScanChildInfoResult.DataBean> selectedChildren = adapter.getSelectedChildren();
        if (ListUtils.size(selectedChildren) >= 1) {
            // Each selected child's useNum is raised by one before the list is passed on, so the
            // success screen's remaining count, totalNum - useNum, already includes this punch:
            // totalNum 10 and useNum 3 show 6 there.
            for (DataBean child : selectedChildren) {
                child.useNum++;
            }

            intent.putExtra("childList", selectedChildren);

            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 with RESULT_OK is handled; a cancelled camera leaves the selection
        // screen as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (ImageUtils2.photoFile == null) {
                // 没照片
                Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
            } else {
                String path = ImageUtils2.photoFile.getAbsolutePath();
                // The selection panel is replaced by a preview of the photo, and the upload is
                // posted through the list view to run 200 ms later on the UI thread.
                findViewById(R.id.ll_select_children).setVisibility(View.GONE);
                findViewById(R.id.ll_showPic).setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage((ImageView) findViewById(R.id.iv_pic), "file://" + path);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadPhoto();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // btn_go_on starts the camera, btn_no_child in the no-child layout closes the screen, and
        // any other id goes to the base class handler.
        switch (v.getId()) {
            case R.id.btn_go_on:
                takePhoto();
                break;
            case R.id.btn_no_child:
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void uploadResult(String imageUrl) {
        // An empty URL means the upload failed: a toast is shown and the retry dialog gets null,
        // so its OK uploads again.
        if (!TextUtils.isEmpty(imageUrl)) {
            // 多个地址以 | 分隔，只取第一个
            String[] split = imageUrl.split("\\|");
            // A string made only of separators, such as "|", splits into an empty array and then
            // keeps its original value; "a.jpg|b.jpg" gives "a.jpg".
            if (split.length > 0) {
                imageUrl = split[0];
            }

            List<DataBean> selectedChildren = adapter.getSelectedChildren();

            ScanPunchRequest requestModel = new ScanPunchRequest();

            // One PunchModel per selected child, each with that child's card number and id and the
            // same image URL; the school id comes from the logged-in user.
            List<ScanPunchRequest.PunchModel> punchModels = new ArrayList<>();
            for (DataBean child : selectedChildren) {
                ScanPunchRequest.PunchModel punchModel = new ScanPunchRequest.PunchModel();
                punchModel.cardNO = child.cardNo;
                punchModel.childId = child.childId;
                punchModel.imgUrl = imageUrl;
                punchModels.add(punchModel);
            }
            requestModel.punchModels = punchModels;
            requestModel.machineAlias = machineAlias;
            requestModel.schoolId = App.getUserInfo().school_id;

            submitPunch(requestModel);
        } else {
            Toast.makeText(mContext, R.string.msg_upload_pic_failure, Toast.LENGTH_SHORT).show();
            showPunchFailure(null);
        }
    }

    /**
     * Holds every child returned by the server plus the subset chosen for punching; the activity
     * reads getSelectedChildren directly, so it sees this live list, not a copy.
     */
    static class SelectChildAdapter extends BaseAdapter {

        private ArrayList<DataBean> allChildren = new ArrayList<>();
        /**
         * Only ever holds objects taken from allChildren, and both lists are cleared together in
         * setChildren.
         */
        private ArrayList<DataBean> selectedChildren = new ArrayList<>();

        private OnSelectionChangedListener listener;

        public ArrayList<DataBean> getSelectedChildren() {
            return selectedChildren;
        }

        public void setChildren(List<DataBean> children) {
            // A null list leaves the current rows and selection untouched; otherwise the selection
            // is reset and every child with punchCard true is preselected, so a list of three
            // where two can punch starts with two checked.
            if (children != null) {
                allChildren.clear();
                allChildren.addAll(children);
                selectedChildren.clear();

                filterPunchable();

                notifyDataSetChanged();

                if (listener != null)
                    listener.onSelectionChanged();
            }
        }

        /**
         * Adds without clearing, so it relies on setChildren having cleared selectedChildren
         * first.
         */
        private void filterPunchable() {
            for (DataBean child : allChildren) {
                if (child.punchCard) {
                    selectedChildren.add(child);
                }
            }
        }

        @Override
        public int getCount() {
            return allChildren.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through ViewHolder, and every bound property is set on each call
            // so a reused row keeps nothing from its previous child.
            final DataBean child = allChildren.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_select_children, parent, false);
                holder = new ViewHolder();
                holder.avatarView = convertView.findViewById(R.id.iv_child_avatar);
                holder.selectorView = convertView.findViewById(R.id.iv_selector);
                holder.nameView = convertView.findViewById(R.id.tv_child_name);
                holder.leftTopView = convertView.findViewById(R.id.iv_left_top);
                holder.rightMiddleView = convertView.findViewById(R.id.iv_right_middle);
                holder.numView = convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AvatarLoader.displayAvatar(child.avatar, holder.avatarView,
                    R.drawable.icon_default_baby_head);
            holder.nameView.setText(child.childName);
            // Remaining count shown as totalNum minus useNum.
            holder.numView.setText(String.valueOf(child.totalNum - child.useNum));

            // Punchable rows alternate colours by position, even rows blue and odd rows green
            // (position 0 blue, 1 green); rows that cannot punch are grey.
            if (child.punchCard) {

                if (position % 2 == 0) {
                    holder.leftTopView.setImageResource(R.drawable.bg_timecard_circle_blue);
                    holder.rightMiddleView.setImageResource(R.drawable.icon_select_halfcircle_blue);
                } else {
                    holder.leftTopView.setImageResource(R.drawable.bg_timecard_circle_green);
                    holder.rightMiddleView.setImageResource(R.drawable.icon_select_halfcircle_green);
                }

            } else {
                holder.leftTopView.setImageResource(R.drawable.bg_timecard_circle_grey);
                holder.rightMiddleView.setImageResource(R.drawable.icon_select_halfcircle_grey);
            }

            // Punchable children show checked or unchecked by membership in the selection; the
            // others show the disabled icon.
            if (child.punchCard) {
                if (selectedChildren.contains(child)) {
                    holder.selectorView.setImageResource(R.drawable.icon_checkbox_y);
                } else {
                    holder.selectorView.setImageResource(R.drawable.icon_checkbox_n2);
                }
            } else {
                holder.selectorView.setImageResource(R.drawable.icon_checkbox_disable);
            }

            // A disabled selector does not fire its click listener, so children that cannot punch
            // are never toggled into the selection; the listener is rebuilt on each bind so it
            // captures the child at this position.
            holder.selectorView.setEnabled(child.punchCard);
            holder.selectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership, redraws all rows and notifies the activity so Next is
                    // re-enabled or disabled to match.
                    if (selectedChildren.contains(child)) {
                        selectedChildren.remove(child);
                    } else {
                        selectedChildren.add(child);
                    }
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onSelectionChanged();
                }
            });

            return convertView;
        }

        /**
         * Fired after preselection in setChildren and after each toggle.
         */
        interface OnSelectionChangedListener {
            void onSelectionChanged();
        }

        public void setSelectionListener(OnSelectionChangedListener listener) {
            this.listener = listener;
        }

        private class ViewHolder {
            ImageView avatarView;
            ImageView selectorView;
            TextView nameView;
            TextView numView;
            ImageView leftTopView;
            ImageView rightMiddleView;
        }
    }

}
