/*
 * Builds the screen for composing and queueing a post to a class circle: text with emoticons plus
 * one kind of media (pictures, one video or one audio clip), an optional theme tag and a publish
 * range. onCreate reads the launch parameters, sets the title and which controls show from
 * circleType, contentType and App.getCacheSize(), and restores text cached by onBackPressed. It
 * then feeds any passed pictures and video into the same paths that picker results use. Results
 * from the picker, recorder, range and theme screens arrive in onActivityResult, which updates the
 * shared fields and calls updateMediaState to switch the visible media area and enable or disable
 * the media buttons. publish checks the content, fills a WeiboPublishLocalBean, hands it to
 * PublishUtils and closes the screen. For a video on a non-Wi-Fi network it first asks for
 * confirmation.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import com.TimeFormatter;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.edit.EditResult;
import net.torritra.utils.media.recorder.VideoRecorder;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.adapter.PicGridAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.circle_common.actions.CircleLimitCache;
import net.torritra.wisdomtree.core.circle_common.listener.CircleLimitCallback;
import net.torritra.wisdomtree.core.circle_common.bean.CircleRangeResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7LimitsResult;
import net.torritra.wisdomtree.core.dialog.ChooseVideoDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.frg.ThemeActivitiesFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.net.bean.ThemeResult;
import net.torritra.wisdomtree.net.bean.VideoDraftInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级圈发布动态
 */
public class CirclePublishAct extends BaseFragAct implements EmoticonAdapter.ExpressionSelectListener, CircleLimitCallback, PageChangeListener {

    private EditText contentEdit;   // 编辑内容
    private InternalGridView picGrid;// 图片列表
    private LinearLayout videoLayout;   // 视频按钮
    private LinearLayout photoLayout;   // 图片按钮
    private LinearLayout activityLayout;    //活动按钮
    private LinearLayout audioLayout;   // 语音按钮
    private View expressionView;
    private PicGridAdapter2 picAdapter;
    /**
     * Set when a video is attached, either from the edit result (10002) or a draft (66), and
     * cleared by the preview screen's delete action (77); publish passes it on as the bean's
     * draftInfo.
     */
    private VideoDraftInfo videoDraft = null;

    private LinearLayout operation_layout;
    private LinearLayout ll_range;  //范围
    private TextView rangeView;
    private ImageView iv_right_arrow;

    private TextView tv_activity;    //主题活动

    /**
     * Set once publish has passed validation, and cleared only when the non-Wi-Fi dialog is
     * cancelled or dismissed, so repeated taps on the publish button cannot queue the same post
     * twice.
     */
    private boolean publishing = false;
    private String circleId = "";
    private String circleNick = "";
    /**
     * Default capacity of the picture grid; onCreate replaces it from the launch parameter and
     * forces it to 1 for circleType 5, before the adapter is built with it.
     */
    private int picMaxNum = 9;
    private boolean syncToDiary = false;
    /**
     * Holds "-1" as the default range after onCreate, or the checked range ids after the range
     * screen returns; set to null when a theme is passed in, which makes publish send circle_id
     * and leaves the range result unable to change the ids.
     */
    private ArrayList<String> rangeIds = new ArrayList<>();
    private String rangeText;
    private boolean rangeAllChecked = true;
    private TextView syncDiaryView;

    private String circleName;
    private int circleType;
    private int contentType;
    private RelativeLayout recordLayout;
    /**
     * Empty or null means no audio is attached; publish uses it to decide whether the text checks
     * apply and whether to send audio fields.
     */
    private String audioPath;
    private int audioLength;
    private TextView voiceFileView;
    private ImageView voiceDelView;
    private LinearLayout videoThumbnailLayout;
    private ImageView videoThumbnailView;
    private TextView videoSizeView;
    private ViewStub videoViewStub;

    @Override
    public int contentView() {
        return R.layout.frg_circle_publish;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no parameter bean the method stops here, before any view is looked up or any
        // listener is set.
        if (getIntent() != null) {
            BundleParamsBean data = BundleParamsBean.getParamsBean(getIntent().getExtras());
            if (data == null) {
                return;
            }

            String params = "";
            circleId = data.getStrParam("id_key");
            circleType = data.getIntParam("circle_type");
            contentType = data.getIntParam("content_type");
            // The circle identity comes either from separate keys or, when id_key is empty, from a
            // JSON string under "params"; on a JSONException the fields keep whatever was read
            // before the failing key, so a JSON without "circle_id" leaves circleId empty.
            if (!TextUtils.isEmpty(circleId)) {
                circleName = data.getStrParam("circle_name_key");
                circleNick = data.getStrParam("circle_nick_key");
            } else {
                try {
                    params = data.getStrParam("params");
                    JSONObject object = new JSONObject(params);
                    circleId = object.getString("circle_id");
                    circleName = object.getString("circle_name");
                    circleNick = object.getString("circle_user_nick");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            picMaxNum = data.getIntParam("circle_pic_max_num", 9);
            // circleType 5 gets the circle name as title, the "打卡" action label and a
            // single-picture limit; circleType 7 and the default case use the "发布" label.
            if (circleType == 5) {
                initTitleBar(circleName, R.drawable.icon_back, "打卡", true);
                picMaxNum = 1;
            } else if (circleType == 7) {
                initTitleBar(getString(R.string.publish_weibo_of, "日志"), R.drawable.icon_back, "发布", true);
            } else {
                if (TextUtils.isEmpty(circleName)) {
                    initTitleBar(getString(R.string.publish_weibo_of, getString(R.string.dynamic)), R.drawable.icon_back, "发布", true);
                } else {
                    initTitleBar(getString(R.string.publish_weibo_of, getString(R.string.dynamic)), circleName, R.drawable.icon_back, "发布");
                }
            }

            contentEdit = (EditText) findViewById(R.id.et_publish_content);
            tv_activity = (TextView) findViewById(R.id.tv_activity);
            tv_activity.setOnClickListener(this);
            // 发布到选择按钮布局
            operation_layout = (LinearLayout) findViewById(R.id.ll_operation);
            // 发布范围选择布局
            ll_range = (LinearLayout) findViewById(R.id.ll_range);
            rangeView = (TextView) findViewById(R.id.tv_range);
            iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
            syncDiaryView = (TextView) findViewById(R.id.tv_sync_diary);

            picGrid = (InternalGridView) findViewById(R.id.publish_pic_thumbnail_gv);
            // Built only after picMaxNum is final, because the adapter receives its capacity at
            // construction.
            picAdapter = new PicGridAdapter2(mContext, this, picMaxNum);
            picGrid.setAdapter(picAdapter);

            // Text saved by onBackPressed is restored once and removed from the cache, with
            // emoticon codes rendered as spans at the editor's text size and the cursor placed at
            // the end.
            String content = CacheUtils.readCache(mContext, "circle_v7_cache");
            if (!TextUtils.isEmpty(content)) {
                SpannableString span = EmoticonSpanUtils.buildEmoticonText(mContext, content, contentEdit.getTextSize());
                contentEdit.setText(span);
                CacheUtils.removeCache(mContext, "circle_v7_cache");
                contentEdit.setSelection(content.length());
            }

            // 内容编辑框
            if (contentType == 1) {
                contentEdit.setHint(getResources().getString(R.string.class_star_dynamic));
            }

            photoLayout = (LinearLayout) findViewById(R.id.ll_photo_layout);
            photoLayout.setOnClickListener(this);
            videoLayout = (LinearLayout) findViewById(R.id.ll_video_layout);
            videoLayout.setOnClickListener(this);

            videoViewStub = (ViewStub) findViewById(R.id.vstub_publish_video);
            // The stub is inflated right away so the thumbnail, size and layout views exist for
            // findViewById; the thumbnail area stays hidden until a video is attached.
            videoViewStub.inflate();
            videoThumbnailLayout = (LinearLayout) findViewById(R.id.video_thumbnail_layout);
            videoThumbnailLayout.setVisibility(View.GONE);
            videoThumbnailView = (ImageView) findViewById(R.id.video_thumbnail_iv);
            videoThumbnailView.setOnClickListener(this);
            videoSizeView = (TextView) findViewById(R.id.tv_size);
            videoSizeView.setVisibility(View.VISIBLE);

            // 表情按钮
            findViewById(R.id.ll_emo_layout).setOnClickListener(this);

            activityLayout = (LinearLayout) findViewById(R.id.ll_activity_layout);
            activityLayout.setOnClickListener(this);

            audioLayout = (LinearLayout) findViewById(R.id.ll_audio_layout);
            audioLayout.setOnClickListener(this);

            // 表情
            expressionView = findViewById(R.id.rl_expression);
            CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);

            EmoticonAdapter emoticonAdapter = new EmoticonAdapter(mContext);
            emoticonAdapter.setSelectListener(this);
            viewFlow.setAdapter(emoticonAdapter, 0);
            viewFlow.setFlowIndicator(indic);

            recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
            voiceDelView = (ImageView) findViewById(R.id.ivVoiceDel);
            voiceFileView = (TextView) findViewById(R.id.tvVoiceFile);

            //录音
            recordLayout.setOnClickListener(this);
            //录音删除
            voiceDelView.setOnClickListener(this);

            // When App.getCacheSize() is 1 the range row is hidden and the range text is the
            // circle name; only circleType 99 also shows the sync-to-diary toggle. Otherwise the
            // range row shows, and it is clickable unless the value is 2.
            if (App.getCacheSize() == 1) {
                if (circleType != 99) {
                    // 同步按钮
                    operation_layout.setVisibility(View.GONE);
                    syncDiaryView.setVisibility(View.GONE);
                    syncToDiary = false;
                } else {
                    operation_layout.setVisibility(View.GONE);
                    syncDiaryView.setVisibility(View.VISIBLE);
                    syncToDiary = false;
                    syncDiaryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the flag and restyles the toggle; publish sends it as sync 1
                            // or 0.
                            syncToDiary = !syncToDiary;
                            if (syncToDiary) {
                                syncDiaryView.setTextColor(getResources().getColor(R.color.color_ffffff));
                                syncDiaryView.setBackgroundResource(R.drawable.bg_circle_28d19d_18dp);
                            } else {
                                syncDiaryView.setTextColor(getResources().getColor(R.color.color_999999));
                                syncDiaryView.setBackgroundResource(R.drawable.bg_f5f5f5f5_corners_22);
                            }
                        }
                    });
                }
                rangeText = circleName;
                ll_range.setVisibility(View.GONE);
            } else {
                operation_layout.setVisibility(View.VISIBLE);
                ll_range.setVisibility(View.VISIBLE);
                syncDiaryView.setVisibility(View.GONE);
                syncToDiary = false;
                if (App.getCacheSize() == 2) {
                    iv_right_arrow.setVisibility(View.GONE);
                    ll_range.setOnClickListener(null);
                } else {
                    iv_right_arrow.setVisibility(View.VISIBLE);
                    ll_range.setOnClickListener(this);
                }
                // rangeIds starts as a non-null list, so this branch runs and sets the default
                // range "-1"; the label reads "all" only when App.getCacheSize() is 3, otherwise
                // the circle name.
                if (rangeIds != null || rangeAllChecked) {
                    rangeIds.clear();
                    rangeIds.add("-1");
                    if (App.getCacheSize() == 3) {
                        rangeText = getResources().getString(R.string.share_range_all_sm);
                    } else {
                        rangeText = circleName;
                    }
                    rangeView.setText(Html.fromHtml(getString(R.string.publish_range, rangeText)));
                }
            }

            // A theme passed in is shown and stored as the view's tag, where publish reads its id.
            // Its click listener is removed so the delete dialog cannot clear it. rangeIds becomes
            // null so the post goes to circleId alone.
            ThemeResult.Theme theme = data.getObjectParam("circle_topic", ThemeResult.Theme.class);
            if (theme != null && theme.id != 0) {
                tv_activity.setVisibility(View.VISIBLE);
                tv_activity.setText(theme.keyword);
                tv_activity.setTag(theme);
                tv_activity.setOnClickListener(null);
                // 有活动的时候，隐藏发布范围选择
                operation_layout.setVisibility(View.GONE);
                rangeIds = null;
            }

            // For circleType 99 or an unknown circle the buttons are set here from contentType
            // alone; otherwise they keep their layout visibility until CircleLimitCache reports
            // back through onGetLimit.
            if (circleType == 99 || TextUtils.isEmpty(circleId)) {
                picGrid.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.VISIBLE);
                if (contentType != 1) {
                    videoLayout.setVisibility(View.VISIBLE);
                    activityLayout.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.VISIBLE);
                } else {
                    videoLayout.setVisibility(View.GONE);
                    activityLayout.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.GONE);
                }
            } else {
                // 按圈子的权限决定显示哪些按钮，结果在 onGetLimit 中处理
                CircleLimitCache.getInstance().loadArticleLimit(mContext, circleId, this);
            }

            // Passed pictures are wrapped under the same "imageFileList" extra the photo picker
            // returns, so they go through the same de-duplicating merge.
            ArrayList<String> pics = data.getObjectParam("circle_picture", ArrayList.class);
            if (ListUtils.size(pics) > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imageFileList", pics);
                addImagesFromIntent(intent);
            }

            // Packs the passed video path and thumbnails into an intent and hands it to
            // onActivityResult with request code 10002, reusing the branch that attaches an edited
            // video.
            String path = data.getStrParam("path");
            String[] thumbnail = data.getObjectParam("thumbnail", String[].class);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putStringArray("thumbnail", thumbnail);
            intent.putExtra("qupai.edit.result", bundle);

            onActivityResult(10002, RESULT_OK, intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            // 退出
            onBackPressed();
        } else if (id == R.id.btn_right_v7) {
            // The emoticon panel is closed first; the range cache is cleared after publish whether
            // or not publish queued the post.
            if (expressionView.getVisibility() == View.VISIBLE) {
                expressionView.setVisibility(View.GONE);
            }
            publish();
            CacheUtils.clearCache(mContext, "circle_range_list");
        } else if (id == R.id.ll_photo_layout) {
            if (expressionView.getVisibility() == View.VISIBLE) {
                expressionView.setVisibility(View.GONE);
            }
            onAddPic();
        } else if (id == R.id.ll_emo_layout) {
            // 隐藏或显示表情
            if (expressionView.getVisibility() == View.GONE) {
                expressionView.setVisibility(View.VISIBLE);
            } else {
                expressionView.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_activity) {
            // Only the dialog's cancel callback clears the theme text, visibility and tag; its ok
            // callback leaves the theme attached.
            String titleText = mContext.getString(R.string.dialog_delete_tag2);
            YesNoDialogV2.newInstance(mContext.getString(R.string.dialog_title2), titleText, "确认删除", "返回", new OkCancelListener() {
                @Override
                public void ok() {

                }

                @Override
                public void cancel() {
                    tv_activity.setText("");
                    tv_activity.setVisibility(View.GONE);
                    tv_activity.setTag(null);
                }
            }).show(getSupportFragmentManager(), "latest_activity_tv_circle");
        } else if (id == R.id.ll_activity_layout) {
            if (expressionView.getVisibility() == View.VISIBLE) {
                expressionView.setVisibility(View.GONE);
            }
            ActivityLauncher.startActivityForResult(this, ThemeActivitiesFrg.class, 99);
        } else if (id == R.id.ll_video_layout) {
            // A non-member when App.getCacheSize() is 1 gets a source chooser in which the local
            // and long video options only lead to the upgrade dialog and recording starts with
            // mode 0; everyone else goes straight to recording with mode 1.
            if (App.getCacheSize() == 1 && App.getUserInfo().is_member == 0) {
                new ChooseVideoDialog(this, new ChooseVideoDialog.VideoSourceListener() {
                    @Override
                    public void onLocalVideo() {
                        StatReporter.getInstance().reportEventSimple("JZ_DongTai_FBDT_SP_BDSP", "click");
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "上传本地视频动态", "班级");
                        showVipUpgradeDialog();
                    }

                    @Override
                    public void onLongVideo() {
                        StatReporter.getInstance().reportEventSimple("JZ_DongTai_FBDT_SP_GQCSP", "click");
                        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "上传长视频动态", "班级");
                        showVipUpgradeDialog();
                    }

                    @Override
                    public void onRecordVideo() {
                        //录视频
                        VideoRecorder.startRecording(CirclePublishAct.this, 0);
                    }
                }).show(getSupportFragmentManager(), "");
            } else {
                // 录视频
                VideoRecorder.startRecording(CirclePublishAct.this, 1);
            }

            if (expressionView.getVisibility() == View.VISIBLE) {
                expressionView.setVisibility(View.GONE);
            }
        } else if (id == R.id.video_thumbnail_iv) {
            // The preview screen answers on request code 77, where action 1 removes the attached
            // video.
            if (videoDraft != null) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("path", videoDraft.videoPath);
                ActivityLauncher.startActivityForResultWithParams(this, CircleVideoPreviewFrg.class, paramsBean, 77);
            }
        } else if (id == R.id.ll_range) {
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("title_name_key", "选择发布范围");
            ActivityLauncher.startActivityForResultWithParams(this, CircleSwitchAct.class, params, 1000);
        } else if (id == R.id.ll_audio_layout) {
            ActivityLauncher.startActivityForResultWithParams(this, CircleAudioFrg.class, new BundleParamsBean(), 1100);
        } else if (id == R.id.rlRecord) {
            // A non-empty path whose file is gone shows a toast; otherwise the player opens with
            // the current path and the stored length.
            if (!TextUtils.isEmpty(audioPath) && !new File(audioPath).exists()) {
                Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("filePath", audioPath);
                params.addParam("recordLength", audioLength);
                ActivityLauncher.startActivityWithParams(this, CircleAudioPlayFrg.class, params);
            }
        } else if (id == R.id.ivVoiceDel) {
            // Returns the screen to the no-media state: the recording row is hidden, the picture
            // grid shown and all three media buttons re-enabled.
            recordLayout.setVisibility(View.GONE);
            audioPath = "";
            picGrid.setVisibility(View.VISIBLE);
            videoThumbnailLayout.setVisibility(View.GONE);
            videoLayout.setEnabled(true);
            photoLayout.setEnabled(true);
            audioLayout.setEnabled(true);
            if (!TextUtils.isEmpty(audioPath)) {
                File file = new File(audioPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else {
            super.onClick(v);
        }
    }

    private void showVipUpgradeDialog() {
        // The event is reported when the dialog opens; its ok callback tracks the click and
        // dispatches action 14 through ActionDispatcher, and its cancel callback does nothing.
        StatReporter.getInstance().reportEventSimple("JZ_DongTai_FBDT_SP_LJKT", "click");
        YesNoDialogV2.newInstance("", "这是星苗会员专属功能，立即开通会员享受该特权？", "取消", "立即开通", new OkCancelListener() {
            @Override
            public void ok() {
                SCHelperUtil.getInstance().track_click(CirclePublishAct.this.mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "上传地视-立即开通", "班级");
                ActionDispatcher.getInstance().dispatch(CirclePublishAct.this.mContext, 14, null);
            }

            @Override
            public void cancel() {

            }
        }).show(CirclePublishAct.this.getSupportFragmentManager(), "");
    }

    /**
     * @Description 添加图片
     */
    @Override
    public void onAddPic() {
        // The picker is asked only for the remaining slots: with picMaxNum 9 and 3 pictures it
        // gets num 6, and at exactly 9 a toast shows instead; results return on request code 186.
        if (picMaxNum == ListUtils.size(picAdapter.getPicList())) {
            Toast.makeText(mContext, getResources().getString(R.string.circle_publish_pic_max_auto, picMaxNum), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, PhotoSelectActivity.class);//跳转到本地相册选择界面类
            intent.putExtra("num", picMaxNum - ListUtils.size(picAdapter.getPicList()));
            startActivityForResult(intent, 186);
        }
    }

    @Override
    public void onDeletePic(int id) {
        // Removes by position in the adapter's list; when the last picture goes, state 3
        // re-enables the video, photo and audio buttons.
        if (ListUtils.size(picAdapter.getPicList()) > 0) {
            picAdapter.getPicList().remove(id);
            picAdapter.notifyDataSetChanged();
            if (ListUtils.size(picAdapter.getPicList()) == 0) {
                updateMediaState(3);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker or recorder leaves the
        // screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10002: {
                    EditResult result = new EditResult(data);
                    // Without a bundle or a path there is nothing to attach and the method
                    // returns.
                    if (result.bundle == null || TextUtils.isEmpty(result.getPath())) {
                        return;
                    }
                    //删掉草稿箱的视频
                    if (videoDraft != null) {
                        FileUtils2.deleteFile(videoDraft.videoPath.replace("file://", ""));
                        FileUtils2.deleteFile(videoDraft.videoThumbnailPath.replace("file://", ""));
                    }

                    String[] thumbnail = result.getThumbnails();
                    String saveVideoPath;
                    String thumPath;
                    // Any exception in this block, including a null thumbnail array, ends the
                    // branch without attaching the new video.
                    try {
                        String compressedThumbPath = ImageUtils2.getCompressedPath(mContext, thumbnail[0]);

                        // The target name carries the current milliseconds, e.g.
                        // ".../TorveTia/Video/video_a<millis>.mp4", and the thumbnail path swaps
                        // every "mp4" in it for "jpg" to give ".../video_a<millis>.jpg".
                        saveVideoPath = FileUtils2.getExternalStoragePath(mContext) + "/TorveTia/Video/video_a" + System.currentTimeMillis() + ".mp4";
                        thumPath = saveVideoPath.replace("mp4", "jpg");
                        File videoDst = ImageUtils2.prepareFile(mContext, saveVideoPath);
                        File thumDst = ImageUtils2.prepareFile(mContext, thumPath);
                        new File(result.getPath()).renameTo(videoDst);
                        new File(compressedThumbPath).renameTo(thumDst);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    videoDraft = new VideoDraftInfo();
                    videoDraft.videoPath = "file://" + saveVideoPath;
                    videoDraft.videoThumbnailPath = "file://" + thumPath;
                    videoDraft.creatTime = System.currentTimeMillis();
                    Bitmap thumb = BitmapFactory.decodeFile(thumPath);
                    videoThumbnailView.setImageBitmap(thumb);

                    updateMediaState(2);

                    File file = new File(saveVideoPath);
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Size is shown in megabytes to two decimals: 5,242,880 bytes gives 5242880 /
                    // 1024 / 1024 = 5.00.
                    videoSizeView.setText(getResources().getString(R.string.video_size, df.format((file.length() / 1024.0 / 1024.0))));

                    // Asks the media scanner to rescan the external storage root so the moved
                    // files are indexed.
                    notifyMediaScanner(Environment.getExternalStorageDirectory().getAbsolutePath());
                    break;
                }
                case 66: // 草稿箱视频返回
                    // A video from the draft box brings its thumbnail from the video itself and
                    // restores the draft text when it has any.
                    videoDraft = (VideoDraftInfo) data.getSerializableExtra("draft");
                    if (videoDraft != null) {
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoDraft.videoPath, 1);
                        videoThumbnailView.setImageBitmap(thumb);
                        if (!TextUtils.isEmpty(videoDraft.publishContent)) {
                            contentEdit.setText(videoDraft.publishContent);
                        }
                        updateMediaState(2);
                    }
                    break;
                case 186: // 相册多选图片回调
                    // New pictures are merged, then state 1 hides the video and audio areas,
                    // clears audioPath and disables the video and audio buttons.
                    addImagesFromIntent(data);
                    updateMediaState(1);
                    break;
                case 99:
                    ThemeResult.Theme theme = (ThemeResult.Theme) data.getSerializableExtra("theme");
                    if (theme != null) {
                        tv_activity.setVisibility(View.VISIBLE);
                        tv_activity.setText(theme.keyword);
                        tv_activity.setTag(theme);
                    }
                    break;
                case 1000:     //发布范围
                    if (data != null) {
                        ArrayList<CircleRangeResult.CircleRange> list = (ArrayList<CircleRangeResult.CircleRange>) data.getSerializableExtra("circle_range_checked_key");
                        rangeAllChecked = data.getBooleanExtra("circle_range_is_checked_all_key", false);
                        // With all groups checked the ids reset to "-1" only when
                        // App.getCacheSize() is 3 and the list is non-null and non-empty; the
                        // label reads "all" for that value, otherwise the circle name.
                        if (rangeAllChecked) {
                            if (rangeIds != null && ListUtils.size(rangeIds) > 0) {
                                if (App.getCacheSize() == 3) {
                                    rangeIds.clear();
                                    rangeIds.add("-1");
                                }
                            }
                            if (App.getCacheSize() == 3) {
                                rangeText = getResources().getString(R.string.share_range_all_sm);
                            } else {
                                rangeText = circleName;
                            }
                        } else {
                            // The ids are replaced by the checked groups unless rangeIds is null
                            // after a passed-in theme, in which case only the label changes.
                            if (rangeIds != null) {
                                rangeIds.clear();
                                for (CircleRangeResult.CircleRange range : list) {
                                    rangeIds.add(range.id);
                                }
                            }
                            // One group shows its name; several show the first name plus the
                            // count, e.g. groups A, B, C give "A等3组"; an empty list keeps the
                            // previous label.
                            if (ListUtils.size(list) == 1) {
                                rangeText = list.get(0).name;
                            } else if (ListUtils.size(list) > 1) {
                                rangeText = list.get(0).name + "等" + ListUtils.size(list) + "组";
                            }
                        }
                        rangeView.setText(Html.fromHtml(getString(R.string.publish_range, rangeText)));
                    }
                    break;
                case 1100:
                    if (data != null) {
                        Bundle audioBundle = data.getExtras();
                        if (audioBundle != null) {
                            try {
                                // A non-empty path switches to the audio state and shows the
                                // formatted length; an empty path changes nothing.
                                audioPath = audioBundle.getString("filePath", "");
                                audioLength = audioBundle.getInt("fileLength");
                                if (!TextUtils.isEmpty(audioPath)) {
                                    updateMediaState(4);
                                    voiceFileView.setText(TimeFormatter.formatDuration(audioLength));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 77: //视频预览页面返回
                    // Only action 1 removes the video; the thumbnail is cleared, the draft dropped
                    // and all media buttons re-enabled through state 3.
                    int action = data.getIntExtra("action", 0);
                    if (action == 1) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) videoThumbnailView.getDrawable();
                        if (bitmapDrawable != null) {
                            Bitmap thumb = bitmapDrawable.getBitmap();
                            if (!thumb.isRecycled()) {
                                thumb = null;
                            }
                        }
                        videoThumbnailView.setImageBitmap(null);
                        videoDraft = null;
                        updateMediaState(3);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Switches the media area between pictures (1), video (2) and audio (4); any other value, such
     * as 3, shows the picture grid, hides the thumbnail, clears audioPath and re-enables all three
     * buttons. States 1 and 2 clear audioPath, while state 4 keeps the path set by the caller.
     */
    public void updateMediaState(int state) {
        if (state == 1) {
            if (picGrid.getVisibility() == View.GONE) picGrid.setVisibility(View.VISIBLE);
            if (videoThumbnailLayout.getVisibility() == View.VISIBLE)
                videoThumbnailLayout.setVisibility(View.GONE);
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.setVisibility(View.GONE);
            }
            audioPath = "";
            videoLayout.setEnabled(false);
            audioLayout.setEnabled(false);
        } else if (state == 2) {
            if (picGrid.getVisibility() == View.VISIBLE) picGrid.setVisibility(View.GONE);
            if (videoThumbnailLayout.getVisibility() == View.GONE)
                videoThumbnailLayout.setVisibility(View.VISIBLE);
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.setVisibility(View.GONE);
            }
            audioPath = "";
            photoLayout.setEnabled(false);
            audioLayout.setEnabled(false);
        } else if (state == 4) { //音频
            if (picGrid.getVisibility() == View.VISIBLE) picGrid.setVisibility(View.GONE);
            if (videoThumbnailLayout.getVisibility() == View.VISIBLE)
                videoThumbnailLayout.setVisibility(View.GONE);
            if (recordLayout.getVisibility() == View.GONE) {
                recordLayout.setVisibility(View.VISIBLE);
            }
            videoLayout.setEnabled(false);
            photoLayout.setEnabled(false);
        } else {
            audioPath = "";
            picGrid.setVisibility(View.VISIBLE);
            videoThumbnailLayout.setVisibility(View.GONE);
            videoLayout.setEnabled(true);
            photoLayout.setEnabled(true);
            audioLayout.setEnabled(true);
        }
    }

    public void addImagesFromIntent(Intent i) {
        ArrayList<String> fileList = i.getStringArrayListExtra("imageFileList");
        // A fresh list is built from the adapter's current pictures and then the incoming ones,
        // e.g. existing [a, b] plus incoming [b, "", c] gives [a, b, c]; an empty or missing extra
        // changes nothing.
        if (ListUtils.size(fileList) >= 1) {
            ArrayList<String> picList = new ArrayList<String>();
            if (picAdapter.getPicList() != null) {
                picList.addAll(picAdapter.getPicList());
            }
            for (String path : fileList) {
                // Blank and duplicate paths are dropped, keeping the first one. New paths are
                // added after the pictures already in the adapter's list.
                if (!TextUtils.isEmpty(path) && picList.indexOf(path) <= -1) {
                    picList.add(path);
                }
            }
            picAdapter.setPicList(picList);
            picAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onExpressionSelected(final int group, final int child) {
        // The emoticon code for the page and cell is turned into a span at the editor's text size
        // and inserted at the cursor, on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String code = EmoticonCodeUtils.getEmoticonCode(group, child);
                SpannableString span = EmoticonSpanUtils.buildEmoticonSpan(mContext, code, contentEdit.getTextSize());
                contentEdit.getText().insert(contentEdit.getSelectionStart(), span);
            }
        });
    }

    /**
     * 发布按钮
     */
    public void publish() {
        if (publishing) {
            return;
        }
        // Without audio and when contentType is not 1, text that is empty or whitespace with no
        // pictures is refused; otherwise untrimmed text under 5 characters with no pictures is
        // refused, so "hi" fails and "hello" passes. When contentType is 1 at least one picture is
        // required.
        String content = contentEdit.getText().toString();
        if (contentType != 1) {
            // 没有语音时：文字和图片都为空不能发送；没有图片时，文字少于5个字不能发送
            if (TextUtils.isEmpty(audioPath)) {
                if ((TextUtils.isEmpty(content) || content.trim().length() == 0) && ListUtils.size(picAdapter.getPicList()) < 1) {
                    Toast.makeText(this, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
                    return;
                } else if (content.length() < 5 && ListUtils.size(picAdapter.getPicList()) <= 0) {
                    Toast.makeText(this, R.string.weibo_content_must_than_ten, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            if (ListUtils.size(picAdapter.getPicList()) < 1) {
                Toast.makeText(mContext, R.string.img_not_empty, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Set only after validation, so a refused post can be retried at once.
        publishing = true;

        WeiboPublishLocalBean bean = new WeiboPublishLocalBean();
        bean.status = content;
        bean.video_name = "";
        bean.pics = "";
        bean.keyword = "";
        bean.sync = syncToDiary ? 1 : 0;
        bean.publishFrom = WeiboPublishLocalBean.PublishFrom.CIRCLE;
        // A millisecond timestamp serves as the local id of the queued post.
        bean.localId = System.currentTimeMillis() + "";
        bean.content_type = contentType;
        // The list of range ids is sent only when App.getCacheSize() is 3 and no passed-in theme
        // nulled it; otherwise the single circle id is sent.
        if (App.getCacheSize() == 3 && rangeIds != null) {
            bean.circle_ids = rangeIds;
        } else {
            bean.circle_id = circleId;
        }
        Object tagTheme = tv_activity.getTag();
        if (tagTheme != null) {
            ThemeResult.Theme theme = ((ThemeResult.Theme) tagTheme);
            bean.topic_id = theme.id + "";
        }

        bean.autho_name = circleNick;
        if (!TextUtils.isEmpty(rangeText)) {
            bean.range = "发布到：" + rangeText;
        }
        bean.draftInfo = videoDraft;

        bean.circle_type = circleType;
        bean.circle_name = circleName;

        // Pictures take precedence over the video, and audio fields are set only when there are
        // neither pictures nor a video.
        if (ListUtils.size(picAdapter.getPicList()) > 0) {
            bean.localPicPaths = (ArrayList<String>) picAdapter.getPicList();
        } else if (videoDraft != null) {
            bean.draftInfo = videoDraft;

            // Off Wi-Fi a video post waits for confirmation: ok queues and closes, while cancel or
            // dismissing the dialog clears publishing for a retry; the return keeps the enqueue
            // below from running now.
            if (NetworkUtils.getNetworkType(mContext) != NetworkUtils.NetworkType.wifi) {
                YesNoDialogV2 dialog = YesNoDialogV2.newInstance("", mContext.getString(R.string.video_update_not_wifi), mContext.getString(R.string.cal), mContext.getString(R.string.still_publish), new OkCancelListener() {
                    @Override
                    public void ok() {
                        PublishUtils.getInstance().enqueue(bean);
                        finish();
                    }

                    @Override
                    public void cancel() {
                        publishing = false;
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        publishing = false;
                    }
                });
                dialog.show(getSupportFragmentManager(), "show_dialog");
                return;
            }
        } else {
            if (!TextUtils.isEmpty(audioPath)) { //有录音
                bean.audio_time = audioLength;
                bean.audio_url = audioPath;
            }
        }
        // Queues the post with PublishUtils and closes the screen.
        PublishUtils.getInstance().enqueue(bean);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On finger-up, a touch outside the focused editor hides the keyboard; otherwise an open
        // emoticon panel is closed. The event is always passed on to super, so child views still
        // receive it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {

            View v = getCurrentFocus();
            if (isTouchOutsideInput(v, ev)) {
                hideKeyboard(v.getWindowToken());
            } else if (expressionView.getVisibility() == View.VISIBLE) {
                expressionView.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideInput(View v, MotionEvent ev) {
        boolean outsideInput = false;
        if (v != null) {
            // 点击EditText之外的地方，其他就都隐藏啦
            if (v instanceof EditText || v instanceof RelativeLayout) {
                int[] location = {0, 0};
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                if ((!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom))) {
                    outsideInput = true;
                }
            }
        }
        return outsideInput;
    }

    private void hideKeyboard(IBinder token) {
        // A null token (no focused view window) skips the call; HIDE_NOT_ALWAYS leaves a keyboard
        // that was shown explicitly open.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘的方法
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onGetLimit(CircleV7LimitsResult.Limit limit) {
        // Each permission shows or hides its button, and the picture permission also controls the
        // grid; a null limit hides every media button and the grid.
        if (limit != null) {
            if (limit.pic) {
                picGrid.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.VISIBLE);
            } else {
                picGrid.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
            }
            if (limit.video) {
                videoLayout.setVisibility(View.VISIBLE);
            } else {
                videoLayout.setVisibility(View.GONE);
            }
            if (limit.joinTopic) {
                activityLayout.setVisibility(View.VISIBLE);
            } else {
                activityLayout.setVisibility(View.GONE);
            }
            if (limit.audio) {
                audioLayout.setVisibility(View.VISIBLE);
            } else {
                audioLayout.setVisibility(View.GONE);
            }
        } else {
            photoLayout.setVisibility(View.GONE);
            picGrid.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            activityLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Non-empty text is cached for onCreate to restore on the next launch, the range cache is
        // cleared, and the screen closes without calling super.
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(content))
            CacheUtils.saveCache(mContext, "circle_v7_cache", content);

        CacheUtils.clearCache(mContext, "circle_range_list");
        finish();
    }

    /**
     * @param path
     * @Description 刷新图片库
     */
    private void notifyMediaScanner(String path) {
        // Before KitKat a media-mounted broadcast for the path triggers the rescan; from KitKat on
        // MediaScannerConnection scans the path and logs the resulting URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        } else {
            MediaScannerConnection.scanFile(App.getInstance(), new String[]{
                    path
            }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        }
    }

}
