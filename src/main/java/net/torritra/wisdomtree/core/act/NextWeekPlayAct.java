/*
 * Shows the user's class plan for next week and lets the user attach, replace or delete a picture
 * for it. Each onResume calls loadData, which posts WEEK_PLAY_LIST and switches between a text
 * list shown through WeekPlayAdapter2 and a single picture, depending on the last returned entry.
 * Dialogs this class listens to call choosePic. The image that comes back in onActivityResult
 * becomes picPath and is handed to PicPreViewAct together with the first entry's days and id.
 * Copying and deleting post to the server and then reload quietly through loadData.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.WeekPlayAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.EditPictureDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCooksResult;
import net.torritra.wisdomtree.net.bean.CookBooksRequest;
import net.torritra.wisdomtree.net.bean.DeletePlayPicRequest;
import net.torritra.wisdomtree.net.bean.WeekPlayResult;

public class NextWeekPlayAct extends BaseFragAct implements ChoosePicDialog.ChoosePicListener, EditPictureDialog.EditPictureListener {

    private InternalListView listView;
    private WeekPlayAdapter2 adapter;
    private ArrayList<WeekPlayResult.WeekPlay> weekPlays;
    private View takePhotoView, showContentView;
    private ImageView picView;
    private LinearLayout showPicLayout;
    /**
     * Camera output target created in choosePic case 0; the request-code-2 branch of
     * onActivityResult reads its path, and a null value there shows an error toast.
     */
    private File photoFile;
    private Button okButton;
    /**
     * Image path handed to PicPreViewAct; it keeps its previous value when a result yields no
     * usable path in the album-list branch.
     */
    private String picPath;
    /**
     * Id of the last list entry, saved only in picture mode; deletePic sends it as the id of the
     * picture to remove.
     */
    private int lastPicId;
    /**
     * Plan type read from the intent extra "type" (0 when absent) and sent with every list
     * request.
     */
    private int type = 0;
    /**
     * Forwarded to PicPreViewAct as "is_edit": false when the picture comes from the take-photo
     * entry, true when it comes through the OK button's edit dialog.
     */
    private Boolean isEdit = false;

    @Override
    public int contentView() {
        return R.layout.act_week_recipes;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        initTitleBar(App.getUserInfo().class_name + String.format(getString(R.string.next_week_play_title)),
                R.drawable.icon_back, R.drawable.copy);
        // No data is loaded here; the first fetch happens in onResume, which runs after onCreate.
        initViews();
    }

    private void initViews() {
        listView = (InternalListView) findViewById(R.id.listview);
        weekPlays = new ArrayList<>();
        takePhotoView = findViewById(R.id.ll_takephoto);
        // The take-photo entry starts visible; loadData hides it once any entry has content.
        takePhotoView.setVisibility(View.VISIBLE);
        takePhotoView.setOnClickListener(this);
        showPicLayout = (LinearLayout) findViewById(R.id.ll_showPic);
        showContentView = findViewById(R.id.sv_show_content);
        picView = (ImageView) findViewById(R.id.iv_pic);
        okButton = (Button) findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);
        adapter = new WeekPlayAdapter2(this);
        listView.setAdapter(adapter);
        StatReporter.getInstance().reportEvent("YouErYuan-JiHua-XiaZhou-P", "load");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right) {
            String str = getString(R.string.noti_msg);
            YesNoDialogV2.newInstance(getString(R.string.noti_title), str, getString(R.string.msg_no),
                    getString(R.string.msg_yes), new OkCancelListener() {
                        @Override
                        public void ok() {
                            copy();
                            StatReporter.getInstance().reportEvent("YouErYuan-JiHua-XiaZhou-FuZhi", "click");
                        }

                        @Override
                        public void cancel() {

                        }
                    }).showDialog(getSupportFragmentManager(), "attendance_dialog");
        } else if (id == R.id.ll_takephoto) {
            // choosePic(1) only launches the album picker, so isEdit is already false by the time
            // its result reaches onActivityResult.
            choosePic(1);
            isEdit = false;
        } else if (id == R.id.bt_ok) {
            EditPictureDialog dialog = EditPictureDialog.newInstance(this);
            dialog.showDialog(getSupportFragmentManager(), "dialog");
            // Set after the dialog is shown but before the user can choose, so a later picture
            // result is tagged as an edit.
            isEdit = true;

        }
    }

    /**
     * Fetches the plan list and picks the display mode; isShow controls only the full-screen
     * loading frame, and the request takes its type from the field.
     */
    private void loadData(final int type, boolean isShow) {
        if (isShow)
            showLoadingFrame(LOADING_FRAME_LOADING);
        net.torritra.wisdomtree.net.bean.CookBooksRequest requestParam = new CookBooksRequest();
        requestParam.user_id = App.getUserInfo().user_id;
        requestParam.class_id = App.getUserInfo().class_id;
        requestParam.type = this.type;
        HttpRequester.getInstance().sendJson(this, ApiUrls.WEEK_PLAY_LIST, requestParam, WeekPlayResult.class, new ResponseCallback<WeekPlayResult>() {
            @Override
            public void onSuccess(WeekPlayResult result) {
                dismissLoadingFrame();
                // The field is replaced by the server list, so onActivityResult later reads the
                // newest entries; an empty list leaves every view as it was.
                weekPlays = result.list;
                if (ListUtils.size(weekPlays) != 0) {
                    // The last entry decides the mode: type 1 means the plan is a picture, and
                    // anything else shows the text list. For example, with five entries whose
                    // fifth has type 1, the fifth entry's id and pic are used.
                    if (result.list.get(weekPlays.size() - 1).type != 1) {
                        listView.setVisibility(View.VISIBLE);
                        showContentView.setVisibility(View.VISIBLE);
                        showPicLayout.setVisibility(View.GONE);
                        adapter.setWeekPlays(weekPlays);
                        boolean isHaveContent = false;//判断是否全是空内容
                        for (WeekPlayResult.WeekPlay weekPlay : weekPlays) {
                            // An entry counts as having content when its text is non-empty and not
                            // exactly two characters long, so "ab" is treated as empty and "abc"
                            // is not.
                            if (!TextUtils.isEmpty(weekPlay.content) && weekPlay.content.length() != 2) {
                                isHaveContent = true;
                                break;
                            }
                        }
                        // The take-photo entry is offered only while every entry is empty by that
                        // rule.
                        if (isHaveContent) {
                            takePhotoView.setVisibility(View.GONE);
                        } else {
                            takePhotoView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Saved so deletePic can name this picture.
                        lastPicId = weekPlays.get(weekPlays.size() - 1).id;
                        showContentView.setVisibility(View.GONE);
                        showPicLayout.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(picView, result.list.get(weekPlays.size() - 1).pic,
                                ImageOptions.getInstance().getOptionsWithDisplayer(new SimpleBitmapDisplayer()));
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, Object obj) {
                dismissLoadingFrame();
            }
        });
    }

    //复制数据
    private void copy() {
        // A blocking frame covers the post; it is dismissed after either outcome.
        showLoadingFrame(LOADING_FRAME_POST);
        CookBooksRequest requestParam = new CookBooksRequest();
        requestParam.class_id = App.getUserInfo().class_id;
        requestParam.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(this, ApiUrls.COPY_WEEK_PLAY, requestParam, AddCooksResult.class, new ResponseCallback<AddCooksResult>() {
            @Override
            public void onSuccess(AddCooksResult result) {
                // Code 1 is success and triggers a quiet reload; any other code only shows the
                // server message.
                if (result.code == 1) {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    loadData(type, false);
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
                dismissLoadingFrame();
            }

            @Override
            public void onFailure(int requestCode, Object obj) {
                dismissLoadingFrame();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A list already on screen is refreshed without the loading frame; an empty one shows it,
        // which is the case on the first resume.
        if (null != adapter && adapter.getCount() > 0) {
            loadData(type, false);
        } else {
            loadData(type, true);
        }
    }

    @Override
    public void choosePic(int which) {
        switch (which) {
            case 0:
                photoFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES),
                        ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;
            case 1:
                Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                intent.putExtra("num", 1);
                startActivityForResult(intent, 186);
                break;
            case 2:   //删除图片
                String message = getString(R.string.delete_pic_message);
                YesNoDialogV2.newInstance(getString(R.string.message_title), message, getString(R.string.msg_no),
                        getString(R.string.msg_yes), new OkCancelListener() {
                            @Override
                            public void ok() {
                                deletePic();
                            }

                            @Override
                            public void cancel() {

                            }
                        }).showDialog(getSupportFragmentManager(), "attendance_dialog");
                break;
        }
    }

    //删除图片
    private void deletePic() {
        showLoadingFrame(LOADING_FRAME_POST);
        DeletePlayPicRequest requestParam = new DeletePlayPicRequest();
        requestParam.class_id = App.getUserInfo().class_id;
        requestParam.user_id = App.getUserInfo().user_id;
        // lastPicId comes from the most recent load in picture mode; it stays 0 if no picture was
        // loaded.
        requestParam.id = lastPicId;
        HttpRequester.getInstance().sendJson(this, ApiUrls.DELETE_PLAY_PIC, requestParam, AddCooksResult.class, new ResponseCallback<AddCooksResult>() {
            @Override
            public void onSuccess(AddCooksResult result) {
                // The server message is shown either way; only code 1 reloads.
                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                if (result.code == 1) {
                    loadData(type, false);
                }
                dismissLoadingFrame();
            }

            @Override
            public void onFailure(int requestCode, Object obj) {
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip everything, including the preview.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    String path = FileUtils2.getFilePath(mContext, uri);
                    // A URI that cannot be resolved to a file path stops here with a toast and no
                    // preview.
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(mContext, R.string.choose_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    picPath = path;
                    break;
                case 2:
                    if (photoFile == null) {
                        Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String picPathTemp = photoFile.getAbsolutePath();
                    if (TextUtils.isEmpty(picPathTemp))
                        return;
                    picPath = picPathTemp;
                    break;
                case 186:
                    ArrayList<String> list = data.getStringArrayListExtra("imageFileList");
                    if (ListUtils.size(list) < 1) {
                        break;
                    }
                    // The last non-empty path in the list wins; for ["", "/a.jpg"] picPath becomes
                    // "/a.jpg". An empty list leaves picPath as it was and still falls through to
                    // the preview.
                    for (String filePath : list) {
                        if (!TextUtils.isEmpty(filePath))
                            picPath = filePath;
                    }
                    break;
            }
            // The preview needs at least one plan entry because it is given the first entry's days
            // and id; without entries nothing happens.
            if (ListUtils.size(weekPlays) != 0) {
                //图片编辑
                Intent intent = new Intent(NextWeekPlayAct.this, PicPreViewAct.class);
                intent.putExtra("picPath", picPath);
                intent.putExtra("days", weekPlays.get(0).days);
                intent.putExtra("id", weekPlays.get(0).id);
                intent.putExtra("is_edit", isEdit);
                startActivity(intent);
            }
        }
    }
}
