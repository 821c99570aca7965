/*
 * Lists family-relation slots, each with an avatar and a relation name, and lets the user change,
 * save or delete them. Tapping the avatar or the relation text opens a RelationPopup. A choice
 * marks the slot as edited, records its row in selectedPosition and is forwarded to the avatar or
 * relation listener. Saving an edited slot whose picture is a local file first uploads it through
 * FileUploader, and uploadResult then continues into saveRelation with the returned URL; other
 * slots are saved at once. Deleting asks for confirmation, calls the delete endpoint and resets
 * the slot on success.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.RelationPopup;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ParentEditRelationRequest;
import net.torritra.wisdomtree.net.bean.ParentEditRelationResult;
import net.torritra.wisdomtree.net.bean.ParentPickListResult.PickInfo;

public class ParentPickAdapter extends BaseAdapter implements FileUploader.UploadCallback {
    /**
     * Row whose popup last produced a choice, or -1 until one does; it is public, so code outside
     * the adapter can read which row the last choice came from.
     */
    public int selectedPosition = -1;
    private ArrayList<PickInfo> pickList;
    private Context context;
    private FragmentActivity activity;
    private PickCallback pickCallback;
    private AvatarListener avatarListener;
    private RelationListener relationListener;
    private FileUploader imageUploader;
    /**
     * True from the start of an upload until uploadResult runs; while it is set, uploadAvatar
     * starts no new upload.
     */
    private boolean uploading = false;
    private PickHolder currentHolder;
    /**
     * currentPick and needRefresh carry the upload's target across the asynchronous gap, because
     * uploadResult only receives the uploaded URL.
     */
    private PickInfo currentPick;
    private boolean needRefresh;
    private YesNoDialogV2 deleteDialog;
    private RelationPopup popupWindow;

    class PickHolder {
        View divider;
        FrameLayout avatarFrame;
        AvatarView avatarView;
        TextView relationText;
        Button saveButton;
        Button deleteButton;
    }

    public interface PickCallback {
    }

    /**
     * Receives the position chosen in the avatar popup.
     */
    public interface AvatarListener {
        void onSelected(int result);
    }

    /**
     * Receives the text chosen in the relation popup.
     */
    public interface RelationListener {
        void onSelected(String result);
    }

    public ParentPickAdapter(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setPickList(ArrayList<PickInfo> pickList) {
        this.pickList = pickList;
    }

    @Override
    public int getCount() {
        return ListUtils.size(pickList);
    }

    public PickInfo getPick(int position) {
        return pickList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPick(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PickHolder holder;
        if (convertView == null) {
            holder = new PickHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parents_pick, null);
            holder.divider = convertView.findViewById(R.id.v_split_line);
            holder.avatarFrame = (FrameLayout) convertView.findViewById(R.id.fl_avatar);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.user_avatar);
            holder.relationText = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.saveButton = (Button) convertView.findViewById(R.id.btn_save_relation);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_detele_relation);
            convertView.setTag(holder);
        } else {
            holder = (PickHolder) convertView.getTag();
        }
        final PickInfo pick = pickList.get(position);
        // The fourth row (position 3) hides its divider; every other row shows it.
        if (position == 3) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The relation is shown in brackets, so a call of "X" becomes "[ X ]"; an empty call skips
        // the update.
        if (!TextUtils.equals(pick.call, "")) {
            holder.relationText.setText("[ " + pick.call + " ]");
        }
        if (!TextUtils.equals(pick.pic, "")) {
            if (pick.pic.contains("http://")) {
                // 在线图片
                AvatarLoader.displayAvatar(pick.pic, holder.avatarView, 0);
            } else {
                // 本地图片
                AvatarLoader.displayAvatar("file://" + pick.pic, holder.avatarView, 0);
            }
        } else {
            // With no picture, the avatar view is cleared through an empty URL.
            holder.avatarView.setUrl("");
        }
        currentHolder = holder;
        holder.avatarFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is created on each tap and kept in popupWindow; in this avatar mode
                // only the position callback acts.
                popupWindow = new RelationPopup(activity, "CHOOSE_AVATAR_POPUPWINDOW", new RelationPopup.OnRelationSelectListener() {
                    @Override
                    public void onTextSelected(String result) {
                    }

                    @Override
                    public void onPositionSelected(int result) {
                        // isClick marks the slot as edited, and the save button does nothing until
                        // it is set.
                        pick.isClick = true;
                        selectedPosition = position;
                        if (avatarListener != null) {
                            avatarListener.onSelected(result);
                        }
                    }
                });
                // The popup is anchored to a fresh View that is not attached anywhere, and placed
                // with bottom and horizontal-centre gravity.
                popupWindow.showAtLocation(new View(context), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holder.relationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relation mode: only the text callback acts, which is the reverse of the avatar
                // popup.
                popupWindow = new RelationPopup(activity, "RELATION_LIST_POPUPWINDOW", new RelationPopup.OnRelationSelectListener() {
                    @Override
                    public void onTextSelected(String result) {
                        pick.isClick = true;
                        selectedPosition = position;
                        if (relationListener != null) {
                            relationListener.onSelected(result);
                        }
                    }

                    @Override
                    public void onPositionSelected(int result) {
                    }
                });
                popupWindow.showAtLocation(new View(context), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holder.saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless a popup choice has marked this slot. An empty or remote
                // pic needs no upload and is saved with an empty pic value; a local path is
                // uploaded first.
                if (pick.isClick) {
                    if (TextUtils.equals(pick.pic, "") || pick.pic.contains("http://")) {
                        saveRelation(pick, true, "");
                    } else {
                        uploadAvatar(pick, true);
                    }
                }
            }
        });
        holder.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so its own ok and cancel callbacks can dismiss it.
                deleteDialog = YesNoDialogV2.newInstance("提示",
                        "确认删除此头像相关信息？", "否", "是", new OkCancelListener() {
                            @Override
                            public void ok() {
                                if (deleteDialog != null) {
                                    deleteDialog.dismiss();
                                }
                                // needRefresh true makes the request show the loading dialog while
                                // it waits.
                                deleteRelation(pick, true);
                            }

                            @Override
                            public void cancel() {
                                if (deleteDialog != null) {
                                    deleteDialog.dismiss();
                                }
                            }
                        });
                deleteDialog.show(activity.getSupportFragmentManager(), "delete_avatar_info_dialog");
            }
        });
        return convertView;
    }

    public void setAvatarListener(AvatarListener avatarListener) {
        this.avatarListener = avatarListener;
    }

    public void setPickCallback(PickCallback pickCallback) {
        this.pickCallback = pickCallback;
    }

    public void setRelationListener(RelationListener relationListener) {
        this.relationListener = relationListener;
    }

    /**
     * Starts a single-file upload of the slot's local picture to UPLOAD_URL, and this adapter
     * receives the result through uploadResult. The target slot and needRefresh are stored before
     * the uploading check, so they are overwritten even when no new upload starts.
     */
    public void uploadAvatar(PickInfo pick, boolean needRefresh) {
        currentPick = pick;
        this.needRefresh = needRefresh;
        if (!uploading) {
            uploading = true;
            List<String> pics = new ArrayList<String>();
            pics.add(pick.pic);
            if (ListUtils.size(pics) == 0) {
                return;
            }
            imageUploader = new FileUploader(this, pics, ApiUrls.UPLOAD_URL, context, activity.getSupportFragmentManager());
            imageUploader.upload();
        }
    }

    @Override
    public void uploadResult(final String u) {
        // The flag is cleared before the URL check, so a failed upload still lets the next save
        // start a new one. A null or empty URL stops here and nothing is saved.
        uploading = false;
        if (u == null || TextUtils.equals(u, "")) {
            return;
        }
        // Continues the save with the uploaded URL as the slot's picture.
        saveRelation(currentPick, needRefresh, u);
    }

    /**
     * Sends the slot's id and call, plus the logged-in user's user_id and child_id, to
     * EDIT_RELATION, with pic as the picture value. needRefresh decides whether a loading dialog
     * is shown while waiting. A failed login check returns before any request is sent.
     */
    public void saveRelation(final PickInfo pick, boolean needRefresh, final String pic) {
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        final LoadingDialog loadingDialog = LoadingDialog.getInstance();
        if (needRefresh) {
            loadingDialog.show(activity.getSupportFragmentManager(), "request_parent_pick_list_dialog");
        }

        ParentEditRelationRequest request = new ParentEditRelationRequest();
        request.id = pick.id;
        request.user_id = App.getUserInfo().user_id;
        request.child_id = App.getUserInfo().child_id;
        request.call = pick.call;
        request.pic = pic;

        HttpRequester.getInstance().sendJson(context, ApiUrls.EDIT_RELATION, request, ParentEditRelationResult.class, new ResponseCallback<ParentEditRelationResult>() {
            @Override
            public void onSuccess(ParentEditRelationResult result) {
                // Any exception from dismissing is swallowed so the result is still handled.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }

                // In the code 1 branch the slot loses its edited mark and takes the id the server
                // returned, so a later save or delete targets that record.
                if (result.code == 1) {
                    Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                    pick.isClick = false;
                    pick.id = result.data.data.id;
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the slot's id with the user and child ids to DELETE_RELATION; a failed login check
     * returns before any request.
     */
    public void deleteRelation(final PickInfo pick, boolean needRefresh) {
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        final LoadingDialog loadingDialog = LoadingDialog.getInstance();
        if (needRefresh) {
            loadingDialog.show(activity.getSupportFragmentManager(), "request_parent_pick_list_dialog");
        }

        ParentEditRelationRequest request = new ParentEditRelationRequest();
        request.id = pick.id;
        request.user_id = App.getUserInfo().user_id;
        request.child_id = App.getUserInfo().child_id;

        HttpRequester.getInstance().sendJson(context, ApiUrls.DELETE_RELATION, request, ParentEditRelationResult.class, new ResponseCallback<ParentEditRelationResult>() {
            @Override
            public void onSuccess(ParentEditRelationResult result) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }

                // On success the slot returns to its empty state: no picture, the default relation
                // name, no edited mark and id -1.
                if (result.code == 1) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                    pick.pic = "";
                    pick.call = "亲属";
                    pick.isClick = false;
                    pick.id = -1;
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }
}
