/*
 * An Android screen for composing a post with text and attached pictures, for either a notice or a
 * small recipe (publishType 5), sent to a class or group picked in a chooser screen. Unsent text
 * is kept as a draft in CacheUtils under a key per post kind and restored once on the next open.
 * The done button's click runs through onClick to publish(). When fromType is 1, publish() queues
 * a local bean with PublishUtils and closes at once. Otherwise pictures go through FileUploader,
 * whose uploadResult callback passes the uploaded result to sendPublish, and a post without
 * pictures calls sendPublish with null. sendPublish posts the request and notifies any registered
 * listeners. The isPublishing flag blocks a second submit until a path clears it.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PicGridAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.bean.bundle.NoticeContent;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.VideoDraftInfo;
import net.torritra.wisdomtree.net.bean.WeiboPublishRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 发布通知和小食谱
 */
public class SmPublishNotiAndCookAct extends BaseFragAct implements FileUploader.UploadCallback, ChoosePicDialog
        .ChoosePicListener, PageChangeListener {

    private InternalGridView thumbnailGrid;
    private PicGridAdapter2 picAdapter;
    private View classLayout;
    private EditText publishContent;
    private LinearLayout noticeLayout;
    private ViewStub bottomStub;
    private TextView classText;
    /**
     * Paths of attached pictures, whether taken with the camera or picked from the album; the same
     * list is handed to the grid adapter and to upload or queueing.
     */
    private ArrayList<String> picPaths = new ArrayList<>();
    /**
     * Read from the "TYPE" extra; 5 selects the recipe layout, hint and draft key, and 6 routes
     * success to the "sm_notif_view" listener.
     */
    private int publishType;
    private File photoFile;
    private boolean isSecret = false;
    private FileUploader uploadTask;
    private VideoDraftInfo videoDraft = null;
    /**
     * Replaced by the "position" list from the chooser result and not read elsewhere in this
     * class.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Sent as maintype; stays 1 until the chooser returns, then takes a single-character class id
     * or the group id.
     */
    private int mainType = 1;
    private String noticeContent; //发布内容
    private int fromType = 2; // 1.动态 2. 通知
    /**
     * Set at the start of publish() and cleared on the empty-upload, not-logged-in, success and
     * failure paths, so a repeated done tap is ignored while a request is in flight.
     */
    private boolean isPublishing = false;

    /**
     * Packs type, title and source into the extras read back in onCreate; it sets no "content"
     * extra, so noticeContent is null for screens opened this way.
     */
    public static void launch(int from, int type, String title, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("title", title);
        bundle.putInt("from", from);
        Intent intent = new Intent(activity, SmPublishNotiAndCookAct.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int contentView() {
        return R.layout.act_publish_blog;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.publishType = getIntent().getIntExtra("TYPE", 0);
        // The default 2 means a notice when no "from" extra is given; the same default appears on
        // the field.
        this.fromType = getIntent().getIntExtra("from", 2);
        this.noticeContent = getIntent().getStringExtra("content");
        initTitleBar(getIntent().getStringExtra("title"), R.drawable.icon_back, R.drawable.icon_done);

        initViews();
    }

    private void initViews() {
        classLayout = findViewById(R.id.publish_to_class_layout);
        classLayout.setVisibility(View.VISIBLE);

        thumbnailGrid = (InternalGridView) findViewById(R.id.publish_pic_thumbnail_gv);
        picAdapter = new PicGridAdapter2(this, this);
        thumbnailGrid.setAdapter(picAdapter);
        thumbnailGrid.setVisibility(View.VISIBLE);

        classText = (TextView) findViewById(R.id.publish_to_class_tv);
        // The tag holds the class id string used as class_id for client type 3; "0" stands until
        // the chooser returns a multi-character id.
        classText.setTag("0");
        classLayout.setOnClickListener(this);

        bottomStub = (ViewStub) findViewById(R.id.vstub_publish_bottom);
        bottomStub.setVisibility(View.GONE);

        publishContent = (EditText) findViewById(R.id.publish_content);

        noticeLayout = (LinearLayout) findViewById(R.id.publish_notice);
        String cache;
        // Recipes and notices keep separate drafts; each cache entry is removed right after
        // reading, so a draft is restored only once and is gone if this screen closes without
        // saving again.
        if (publishType == 5) {
            noticeLayout.setVisibility(View.VISIBLE);
            cache = CacheUtils.getString(mContext, "weibo_activities_cache");
            CacheUtils.removeString(mContext, "weibo_activities_cache");
            publishContent.setHint(R.string.sm_cook_hint);
        } else {
            noticeLayout.setVisibility(View.GONE);
            cache = CacheUtils.getString(mContext, "notice_cache");
            CacheUtils.removeString(mContext, "notice_cache");
        }

        if (!TextUtils.isEmpty(cache)) {
            publishContent.setText(cache);
        }

        // A shared notice (from 3) overwrites any restored draft with the parsed container text, a
        // link label and top_img, so noticeContent must hold valid NoticeContent JSON here.
        if (fromType == 3) {
            //拼接分享的通知
            NoticeContent notice = new Gson().fromJson(noticeContent, NoticeContent
                    .class);
            publishContent.setText(
                    notice.container + "活动链接：" + notice.top_img);
        }
        String content = publishContent.getText().toString();
        // Moves the cursor after any restored or prefilled text so typing continues at the end.
        if (!TextUtils.isEmpty(content)) {
            publishContent.setSelection(content.length());
        }
        // Analytics only; type 5 takes priority over fromType, and fromType 3 reports nothing.
        if (publishType == 5) {
            StatReporter.getInstance().reportEvent("DongTai-0-FaBuShiPu-P", "load");
        } else if (fromType == 2) {
            StatReporter.getInstance().reportEvent("YuanWu-TongZhiGongGao-FaBuTongZhi-P", "load");
        } else if (fromType == 1) {
            StatReporter.getInstance().reportEvent("DongTai-0-FaTongZhi-P", "load");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right) {
            String text = publishContent.getText().toString();
            // Blocks only when both the text is under 5 characters and no picture is attached:
            // "hi" with one photo passes, "hello" with none passes, "hi" alone shows the toast.
            if (text.length() < 5 && picPaths.size() < 1) {
                Toast.makeText(SmPublishNotiAndCookAct.this, R.string.weibo_content_length, Toast.LENGTH_SHORT).show();
                return;
            }
            if (publishType == 5) {
                StatReporter.getInstance().reportEvent("DongTai-0-FaBuShiPu-FaBu", "click");
            } else if (fromType == 2) { //发布通知
                StatReporter.getInstance().reportEvent("YuanWu-TongZhiGongGao-FaBuTongZhi-FaBu", "click");
            } else if (fromType == 1) { //发布动态
                StatReporter.getInstance().reportEvent("DongTai-0-FaTongZhi-FaBu", "click");
            }
            publish();
        } else if (id == R.id.btn_left) {
            // Back from the title bar saves non-empty text as a draft under the key matching the
            // post kind; empty text saves nothing, and the key was already cleared on open.
            String contentWait = publishContent.getText().toString();
            if (!TextUtils.isEmpty(contentWait)) {
                if (publishType == 5) {
                    CacheUtils.saveString(mContext, "weibo_activities_cache", contentWait);
                } else {
                    CacheUtils.saveString(mContext, "notice_cache", contentWait);
                }
            }
            // The chooser's cached selection is dropped on every exit path so the next screen
            // starts without it.
            CacheUtils.removeCache(mContext, "choose_list");
            finish();
        } else if (id == R.id.publish_to_class_layout) {
            Intent inte = new Intent(this, SMChooseAct.class);
            // Request code 55 is matched in onActivityResult to read the chosen class or group.
            startActivityForResult(inte, 55);

            if (publishType == 5) {
                StatReporter.getInstance().reportEvent("DongTai-0-FaBuShiPu-FaBuFanWei", "click");
            } else if (fromType == 1) {
                StatReporter.getInstance().reportEvent("DongTai-0-FaTongZhi-FaBuFanWei", "click");
            }
        }
        // The base handler runs for every click, including those handled above.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the base class call.
        if (resultCode == Activity.RESULT_OK) {
            String filePath = "";
            switch (requestCode) {
                case 2:
                    // Code 2 reads the file prepared by choosePic(0); a missing file shows an
                    // error toast and returns without the base class call.
                    if (photoFile != null && photoFile.exists()) {
                        filePath = photoFile.getAbsolutePath();

                        if (!TextUtils.isEmpty(filePath)) {
                            picPaths.add(filePath);
                            picAdapter.setData(picPaths);
                            picAdapter.notifyDataSetChanged();
                        } else {
                            return;
                        }

                    } else {
                        Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case 186:
                    addPicsFromIntent(data);
                    break;

                case 55:
                    data.getBooleanExtra("all_class", false);
                    String choose = data.getStringExtra("choose");
                    String choose_id = data.getStringExtra("class_id");
                    int group_id = data.getIntExtra("group_id", 0);
                    selectedPositions = data.getIntegerArrayListExtra("position");
                    // A one-character id such as "3" is parsed into mainType and the tag reset to
                    // "0"; a longer id is kept in the tag for class_id and mainType takes group_id
                    // instead.
                    if (choose_id.length() == 1) {
                        this.classText.setTag("0");
                        mainType = Integer.parseInt(choose_id);
                    } else {
                        mainType = group_id;
                        this.classText.setTag(choose_id);
                    }
                    this.classText.setText(choose);

                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addPicsFromIntent(Intent data) {
        ArrayList<String> imageFileList = data.getStringArrayListExtra("imageFileList");
        // Nothing is changed when the picker returned no paths.
        if (ListUtils.size(imageFileList) < 1)  {
            return ;
        }
        for (String path : imageFileList) {
            // Skips empty paths and paths already attached (indexOf gives -1 when absent), so
            // picking the same photo twice adds it once.
            if (!TextUtils.isEmpty(path) && picPaths.indexOf(path) <= -1) {
                picPaths.add(path);
            }
        }

        // The adapter is given the updated list and redrawn.
        picAdapter.setData(picPaths);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPic() {
        // Recipes skip this analytics event; both kinds then open the album picker.
        if (publishType != 5) {
            StatReporter.getInstance().reportEvent("YuanWu-TongZhiGongGao-FaBuTongZhi-TianJiaZhaoPian", "click");
        }
        choosePic(1);
    }

    @Override
    public void onDeletePic(int position) {
        // Removes by the index the adapter reports, then redraws the grid.
        picPaths.remove(position);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void choosePic(int tag) {
        switch (tag) {
            case 0:
                // Tag 0 means camera: the target file in the app's external pictures directory is
                // remembered in photoFile so the result handler can find it.
                photoFile = new File(
                        FileUtils2.getExternalDir(this, Environment.DIRECTORY_PICTURES),
                        ImageUtils2.createPhotoName()
                );
                ImageUtils2.takePhoto(this, photoFile);
                break;
            case 1:
                Intent intent5 = new Intent(this, PhotoSelectActivity.class);
                // The picker is asked for only the remaining slots out of nine: with 3 attached it
                // is told 6.
                intent5.putExtra("num", 9 - picPaths.size());
                startActivityForResult(intent5, 186);
                break;
        }
    }

    @Override
    public void uploadResult(String result) {
        // An empty upload result is treated as failure and only clears the flag, so the user can
        // tap done again; no message is shown.
        if (TextUtils.isEmpty(result)) {
            isPublishing = false;
        } else {
            sendPublish(result);
        }
    }

    // 获取内容后，选择班级、图片后，开始发送微博
    protected void publish() {
        if (isPublishing) {
            return;
        }
        isPublishing = true;
        // Dynamic posts (from 1) are queued locally with their picture paths and the screen closes
        // without waiting; the sensitive-text filter and login check in sendPublish are not
        // applied on this path.
        if (fromType == 1) {
            String content = publishContent.getText().toString();
            int uid = App.getUserInfo().user_id;//我的id
            int fromtype = App.getClientType();
            String public_class_id = "";
            // Client type 3 posts to the class chosen in the chooser; any other type posts to the
            // user's own class.
            if (fromtype == 3) {
                public_class_id = (String) classText.getTag();
            } else {
                public_class_id = "" + App.getUserInfo().class_id;
            }
            String keyword = "";

            WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
            bean.status = content;
            bean.isSecret = isSecret;
            bean.user_id = uid;
            bean.type = publishType;
            bean.client_type = fromtype;
            bean.class_id = public_class_id;
            bean.keyword = keyword;
            bean.video_name = "";
            bean.pics = "";
            bean.publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;
            // The current time in milliseconds serves as the queued post's local id.
            bean.localId = "" + System.currentTimeMillis();
            bean.maintype = mainType;
            // Range text is the localized label followed by the chosen class name shown on screen.
            bean.range = getString(R.string.master_publish_sm) + classText.getText().toString();
            // Picture paths are attached only when at least one picture exists.
            if (ListUtils.size(picPaths) > 0) {
                bean.localPicPaths = picPaths;
            }
            PublishUtils.getInstance().enqueue(bean);
            finish();
        } else {
            if (ListUtils.size(picPaths) > 0) {
                // This activity is the upload callback, so uploadResult receives the uploaded
                // result and continues to sendPublish.
                uploadTask = new FileUploader(this, picPaths, ApiUrls.UPLOAD_PICTURE, this, getSupportFragmentManager());
                uploadTask.upload();
            } else {
                // With no pictures the request is sent directly with null pics.
                sendPublish((String) null);
            }
        }
    }

    protected void sendPublish(String pics) {
        // When the login check fails the flag is cleared and nothing is sent.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            isPublishing = false;
            return;
        }

        int user_id = App.getUserInfo().user_id;
        int type = App.getUserInfo().type;
        // Unlike publish(), the role here comes from the user's type field, not
        // App.getClientType(); type 3 uses the chooser's tag.
        String class_id = type == 3 ? (String) classText.getTag() : "" + App.getUserInfo().class_id;
        // The text is run through SensitiveTextChecker before sending, and the filtered result is
        // what gets posted.
        String push_class = SensitiveTextChecker.getInstance().filter(publishContent.getText().toString());

        // Sending is refused with a toast when both the filtered text and the pics value are
        // empty.
        if (TextUtils.isEmpty(push_class) && TextUtils.isEmpty(pics)) {
            Toast.makeText(this, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
        } else {
            // The loading frame is dismissed in both the success and failure callbacks.
            showLoadingFrame(LOADING_FRAME_POST);

            WeiboPublishRequest request = new WeiboPublishRequest();
            request.status = push_class;
            request.isSecret = isSecret;
            request.user_id = user_id;
            request.pics = pics;
            request.type = publishType;
            request.client_type = type;
            request.class_id = class_id;
            request.keyword = "";
            request.maintype = mainType;

            HttpRequester.getInstance().request(this, ApiUrls.PUBLISH_WEIBO, request, TimeLineResult.class, new ResponseCallback<TimeLineResult
                    >() {
                @Override
                public void requestSucceed(TimeLineResult timeLineResult) {
                    isPublishing = false;
                    SmPublishNotiAndCookAct.this.dismissLoadingFrame();
                    CacheUtils.removeCache(mContext, "choose_list");
                    // The "dynamic" listener is refreshed with code 2 whenever it is registered,
                    // whatever the post kind.
                    if (null != MessageManager.getInstance().getListener("dynamic")) {
                        MessageManager.getInstance().getListener("dynamic").refershNewMsg(2, timeLineResult);
                    }

                    // Type 6 also refreshes the notice view and type 5 the recipe view, both with
                    // code 8; other types refresh only the dynamic list.
                    if (publishType == 6) {
                        if (null != MessageManager.getInstance().getListener("sm_notif_view")) {
                            MessageManager.getInstance().getListener("sm_notif_view").refershNewMsg(8, timeLineResult);
                        }
                    } else if (publishType == 5) {
                        // 小食谱
                        if (null != MessageManager.getInstance().getListener("sm_cook_view")) {
                            MessageManager.getInstance().getListener("sm_cook_view").refershNewMsg(8, timeLineResult);
                        }
                    }

                    // RESULT_OK lets the calling screen know the publish went through before this
                    // one closes.
                    Intent intent = new Intent();
                    intent.putExtra("contentNotice", noticeContent);
                    // The original notice content is returned to the caller.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }


                @Override
                public void requestFailed(int errorCode, Object error) {
                    // On failure the loading frame is dismissed and submitting is allowed again;
                    // no message is shown.
                    isPublishing = false;
                    SmPublishNotiAndCookAct.this.dismissLoadingFrame();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A still-running upload is cancelled when the screen is destroyed, so its callback does
        // not act on a closed screen.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        CacheUtils.removeCache(mContext, "choose_list");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Unlike the title-bar back button, the system back key saves no draft; it only drops the
        // chooser's cached selection.
        super.onBackPressed();
        CacheUtils.removeCache(mContext, "choose_list");
    }
}
