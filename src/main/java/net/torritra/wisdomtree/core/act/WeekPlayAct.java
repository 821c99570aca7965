/*
 * Shows the class's weekly plan either as a list of day entries or, when the server's last entry
 * is a picture, as a single image, and lets the user pick a photo to upload or replace it.
 * onResume fetches the plan through loadPlayList, whose success callback decides which panel is
 * visible and whether the take-photo entry is offered. A picked image comes back through
 * onActivityResult, which stores its path in picPath. It then hands that path to PicPreViewAct
 * together with the first entry's days and id and the isEdit flag. The isEdit flag is set by
 * whichever button started the pick, so the click handler always runs before the result arrives.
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

import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.WeekPlayAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.EditPictureDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCooksResult;
import net.torritra.wisdomtree.net.bean.CookBooksRequest;
import net.torritra.wisdomtree.net.bean.DeletePlayPicRequest;
import net.torritra.wisdomtree.net.bean.WeekPlayResult;

public class WeekPlayAct extends BaseFragAct implements FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener,
    EditPictureDialog.EditPictureListener {

    private InternalListView listView;
    private WeekPlayAdapter2 adapter;
    /**
     * Last list received from the server, replaced wholesale on every successful load;
     * onActivityResult reads the days and id of its first entry, so it stays empty until a load
     * succeeds.
     */
    private ArrayList<WeekPlayResult.WeekPlay> list;
    /**
     * Target file for a camera capture, created in choosePic(0) and read back in onActivityResult
     * request 2; it is null if the camera path was never taken.
     */
    private File file;
    private View ll_takephoto;//拍照
    private LinearLayout ll_showPic;//显示图片
    private View contentScrollView;//数据区域
    private ImageView iv_pic;//显示图片
    private Button bt_ok;
    /**
     * Id of the trailing picture entry, set only when the last loaded entry has type 1; deletePic
     * sends it, so it keeps an older value if the latest load showed the list instead.
     */
    private int weekPlayId;
    /**
     * Path of the most recently picked image; each result branch overwrites it only when it finds
     * a non-empty path, otherwise the previous value stays.
     */
    private String picPath;
    /**
     * Plan type sent as request.type with every list request; nothing in this class changes it
     * from 0.
     */
    private int type = 0;
    private Boolean isEdit = false;//是否是修改  true 修改  false 上传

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
        // The title joins the class name with the week_play_title string, and the right-hand text
        // button is handled in onClick, where it opens NextWeekPlayAct.
        initTitleBar(App.getUserInfo().class_name + String.format(getString(R.string.week_play_title)), R.drawable.icon_back, "下周计划");
        initViews();
        SCHelperUtil.getInstance().track_app_browse(mContext,"本周计划表","","","","");
    }

    private void initViews() {
        listView = (InternalListView) findViewById(R.id.listview);
        list = new ArrayList<WeekPlayResult.WeekPlay>();
        ll_takephoto = findViewById(R.id.ll_takephoto);
        ll_takephoto.setVisibility(View.VISIBLE);
        ll_takephoto.setOnClickListener(this);
        ll_showPic = (LinearLayout) findViewById(R.id.ll_showPic);
        contentScrollView = findViewById(R.id.sv_show_content);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        adapter = new WeekPlayAdapter2(this);
        listView.setAdapter(adapter);
        StatReporter.getInstance().reportEvent("YouErYuan-JiHua-BenZhou-P", "load");
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then this handler dispatches on the view id; the title bar
        // buttons share this listener with the take-photo and change buttons.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right_btn) {
            Intent intent = new Intent(WeekPlayAct.this, NextWeekPlayAct.class);
            // Passes type 1 as an extra to NextWeekPlayAct.
            intent.putExtra("type", 1);
            startActivity(intent);
            StatReporter.getInstance().reportEvent("YouErYuan-JiHua-BenZhou-XiaZhou", "click");
        } else if (id == R.id.ll_takephoto) {
            String msg = getString(R.string.message);
            // Asks for confirmation first; only ok() goes on to choosePic(1), the album picker,
            // while cancel() does nothing.
            YesNoDialogV2 noticeDialog = YesNoDialogV2.create(getString(R.string.message_title), msg,
                getString(R.string.msg_no), getString(R.string.msg_yes),
                new OkCancelListener() {
                    @Override
                    public void ok() {
                        choosePic(1);
                    }

                    @Override
                    public void cancel() {

                    }

                });
            noticeDialog.showDialog(getSupportFragmentManager(), "attendance_dialog");
            // Marks a new upload before any picture returns, because onActivityResult forwards
            // this flag to PicPreViewAct as is_edit.
            isEdit = false;
        } else if (id == R.id.bt_ok) {
            // The edit dialog is created with this activity as its listener, and isEdit is set to
            // true so the picture picked afterwards is sent as an edit.
            EditPictureDialog.create(this).showDialog(getSupportFragmentManager(), "dialog");
            isEdit = true;
            StatReporter.getInstance().reportEvent("YouErYuan-JiHua-BenZhou-GengGai", "click");
        }
    }

    /**
     * Fetches the plan for the current user and class; isFirst only controls whether the full
     * loading frame is shown, while dismissLoadingFrame runs on both success and failure. Nothing
     * is sent if checkLogin fails.
     */
    private void loadPlayList(final int type, boolean isFirst) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (isFirst) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }
            CookBooksRequest request = new CookBooksRequest();
            request.user_id = App.getUserInfo().user_id;
            request.class_id = App.getUserInfo().class_id;
            request.type = WeekPlayAct.this.type;
            HttpRequester.getInstance().sendJson(this, ApiUrls.WEEK_PLAY_LIST, request, WeekPlayResult.class,
                new ResponseCallback<WeekPlayResult>() {
                    @Override
                    public void onSuccess(WeekPlayResult result) {
                        dismissLoadingFrame();
                        // The list field is replaced even when the result is empty; an empty or
                        // null list leaves every panel as it was.
                        list = result.list;
                        if (ListUtils.size(list) != 0) {
                            //最后一项为图片时显示图片
                            if (result.list.get(result.list.size() - 1).type == 1) {
                                weekPlayId = list.get(list.size() - 1).id;
                                contentScrollView.setVisibility(View.GONE);
                                ll_showPic.setVisibility(View.VISIBLE);
                                ImageLoaderHelper.displayImage(iv_pic, result.list.get(list.size() - 1).pic, ImageOptions.getInstance()
                                    .getOptionsWithDisplayer(new SimpleBitmapDisplayer()));
                            } else {
                                contentScrollView.setVisibility(View.VISIBLE);
                                ll_showPic.setVisibility(View.GONE);
                                adapter.setWeekPlays(list);
                                boolean isNeedShowTakePic = false;
                                // Stops at the first entry whose content is non-empty and not
                                // exactly two characters long; for contents "", "ab" and "Art
                                // class" the scan stops at the third entry.
                                for (WeekPlayResult.WeekPlay week : list) {
                                    //有具体内容时不显示拍照控件
                                    if (!TextUtils.isEmpty(week.content) && week.content.length()!=2) {
                                        isNeedShowTakePic = true;
                                        break;
                                    }
                                }
                                // When such an entry exists the take-photo entry is hidden,
                                // otherwise it is shown, so a week with no real content offers an
                                // upload.
                                if (isNeedShowTakePic) {//有数据
                                    ll_takephoto.setVisibility(View.GONE);
                                } else {//否则无数据
                                    ll_takephoto.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                    }
                }
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so a picture uploaded from PicPreViewAct shows up on return; the
        // full loading frame appears only while the adapter is still empty.
        if (adapter != null && adapter.getCount() > 0) {
            loadPlayList(type, false);
        } else {
            loadPlayList(type, true);
        }
    }

    @Override
    public void choosePic(int type) {
        switch (type) {
            case 0:
                //摄影
                file = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, file);
                break;
            case 1:
                //相册相簿
                Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                intent.putExtra("num", 1);//num:可选图片张数
                startActivityForResult(intent, 186);
                break;
            case 2:
                String msg = getString(R.string.delete_pic_message);
                YesNoDialogV2 noticeDialog = YesNoDialogV2.create(getString(R.string.message_title), msg,
                    getString(R.string.msg_no), getString(R.string.msg_yes),
                    new OkCancelListener() {
                        @Override
                        public void ok() {
                            deletePic();
                        }

                        @Override
                        public void cancel() {

                        }

                    });
                noticeDialog.showDialog(getSupportFragmentManager(), "attendance_dialog");
                break;
        }
    }

    /**
     * Deletes the picture entry identified by weekPlayId. The server's msg is toasted whatever the
     * code, and only code 1 triggers a reload without the full loading frame.
     */
    private void deletePic() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            DeletePlayPicRequest request = new DeletePlayPicRequest();
            request.class_id = App.getUserInfo().class_id;
            request.user_id = App.getUserInfo().user_id;
            request.id = weekPlayId;
            HttpRequester.getInstance().sendJson(this, ApiUrls.DELETE_PLAY_PIC, request, AddCooksResult.class,
                new ResponseCallback<AddCooksResult>() {
                    @Override
                    public void onSuccess(AddCooksResult result) {
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                        if (result.code == 1) {
                            loadPlayList(WeekPlayAct.this.type,false);
                        }
                        dismissLoadingFrame();
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                    }
                }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Canceled or failed picks are ignored, and picPath keeps its old value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 186:
                // 这里放回的是图片全路径
                ArrayList<String> results = intent.getStringArrayListExtra("imageFileList");
                if (ListUtils.size(results) >= 1) {
                    for (String path : results) {
                        if (!TextUtils.isEmpty(path)) {
                            picPath = path;
                        }
                    }
                }
                break;
            case 1:
                Uri uri = intent.getData();
                // This local shadows the field, so the field is set explicitly through
                // this.picPath.
                String picPath = FileUtils2.getFilePath(mContext, uri);
                if (TextUtils.isEmpty(picPath)) {
                    // Returns without opening the preview when the Uri cannot be turned into a
                    // file path.
                    Toast.makeText(mContext, R.string.choose_error, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    this.picPath = picPath;
                }
                break;
            case 2:
                if (file == null) {
                    Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String picPaths = file.getAbsolutePath();
                if (!TextUtils.isEmpty(picPaths)) {
                    this.picPath = picPaths;
                } else {
                    return;
                }
                break;
        }
        // The preview opens only once a list has loaded, since it needs the first entry's days and
        // id; with an empty list the picked path is stored but nothing is launched. Request codes
        // not handled above also reach this point and reuse the previous picPath.
        if (ListUtils.size(list) != 0) {
            //上传
            Intent intentpic = new Intent(this, PicPreViewAct.class);
            intentpic.putExtra("picPath", picPath);
            intentpic.putExtra("days", list.get(0).days);
            intentpic.putExtra("id",list.get(0).id);
            intentpic.putExtra("is_edit",isEdit);
            startActivity(intentpic);
        }
    }

    @Override
    public void uploadResult(String result) {
    }
}
