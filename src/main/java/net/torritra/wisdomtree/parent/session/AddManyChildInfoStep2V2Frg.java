/*
 * Collects a child's avatar, birthday, sex and relation for an invitation flow, then passes them
 * on to a confirmation screen. initView reads the incoming result, existing child and id from the
 * arguments, binds the views, and registers a clear listener with ConfirmInformationFrg so that
 * screen can close this one. Clicks open pickers that write their choices back into fields and
 * views. The avatar goes from camera or gallery to crop and then upload, and the uploaded URL
 * lands in picUrl. submitInfo checks the fields, builds a ChildInfoReq, and launches
 * ConfirmInformationFrg with the original params plus the request.
 */
package net.torritra.wisdomtree.parent.session;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.bean.req.ChildInfoReq;
import com.torvetia.publicmodule.module.bean.req.ChildReq;
import com.torvetia.publicmodule.module.b.AvatarChoiceListener;
import com.torvetia.publicmodule.module.helper.RelationCache;
import com.torvetia.publicmodule.module.dialog.ArrayPickDialog;
import com.torvetia.publicmodule.module.dialog.DatePickerDialog;
import com.torritra.wisdomtree.R;

import java.io.File;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OnClearListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.bean.ConfirmViewResult;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;

public class AddManyChildInfoStep2V2Frg extends BaseFrg implements AvatarChoiceListener, FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener {
    private AvatarView avatarView;
    private LinearLayout nameLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout stateLayout;
    private LinearLayout relationLayout;

    private LinearLayout sexLayout;
    private LinearLayout sexCLayout;

    private View relationLine;
    private View birthdayLine;
    private View sexLine;

    private View nameLine;
    private View sexCLine;

    private String birthday;
    private String childName;
    private RadioButton menRadio;
    private RadioButton womenRadio;
    private EditText nameEdit;
    private TextView birthdayText;
    private TextView stateText;
    private TextView sexText;
    private TextView relationText;
    /**
     * -1 means nothing was set and 0 means initView reset it; 1 is set by the men radio and 2 by
     * the women radio. submitInfo accepts only 1 or 2.
     */
    private int sex = -1;
    private ConfirmViewResult.ExistChildren existChild = null;
    private ConfirmViewResult result = null;
    private FileUploader fileUploader;
    private String picUrl;
    private String avatarPath;

    /**
     * Id of the role picked in the relation dialog, sent as iType_id; it stays 0 until a role is
     * picked.
     */
    private int relationId;
    /**
     * Set to 1 on an avatar click and handed through the crop result to avatarChoice, which
     * updates the avatar view only for 1.
     */
    private int choiceType;
    /**
     * Crop target size passed to ImageUtils2.startCrop; an avatar click sets it to 400 by 400.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Output file for a camera capture, read back when request code 2 returns.
     */
    private File photoFile;
    private long infoId;
    /**
     * Birthday parts copied into ChildReq; they stay 0 until a date is parsed or picked.
     */
    private int year;
    private int month;
    private int day;

    @Override
    public int contentView() {
        return R.layout.act_set_child_info;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.improve_child_data, net.torritra.utils.R.drawable.icon_back, R.drawable.icon_done);
        // Without params the host activity is finished and no view is bound, so every other field
        // stays unset.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (null == paramsBean) {
            getActivity().finish();
        } else {
            //确认邀请函界面的结果类
            result = (ConfirmViewResult) paramsBean.getObjectParam("result", ConfirmViewResult.class);

            existChild = (ConfirmViewResult.ExistChildren) paramsBean.getObjectParam("child", ConfirmViewResult.ExistChildren.class);

            infoId = paramsBean.getLongParam("id");
            avatarView = (AvatarView) findViewById(R.id.iv_avatar);
            avatarView.setImageResource(R.drawable.icon_default_baby_head);
            avatarView.setBackgroundResource(R.drawable.payv_circle_head);

            nameLayout = (LinearLayout) findViewById(R.id.ll_name);
            birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
            stateLayout = (LinearLayout) findViewById(R.id.ll_state);
            relationLayout = (LinearLayout) findViewById(R.id.ll_relation);
            // The state row stays hidden and is made unclickable further down, so its click case
            // does nothing.
            stateLayout.setVisibility(View.GONE);

            sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
            sexCLayout = (LinearLayout) findViewById(R.id.ll_sex_c);

            relationLine = findViewById(R.id.v_relation);
            birthdayLine = findViewById(R.id.v_birthday);
            sexLine = findViewById(R.id.v_sex);

            nameLine = findViewById(R.id.v_name);
            sexCLine = findViewById(R.id.v_sex_c);

            menRadio = (RadioButton) findViewById(R.id.rb_men);
            womenRadio = (RadioButton) findViewById(R.id.rb_women);
            avatarView.setOnClickListener(this);
            nameLayout.setOnClickListener(this);
            birthdayLayout.setOnClickListener(this);
            stateLayout.setOnClickListener(this);
            relationLayout.setOnClickListener(this);

            // Each listener reacts only when its radio becomes checked, so sex holds whichever
            // radio was checked last.
            menRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sex = 1;
                    }
                }
            });
            womenRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sex = 2;
                    }
                }
            });

            nameEdit = (EditText) findViewById(R.id.et_name);
            birthdayText = (TextView) findViewById(R.id.tv_birthday);
            stateText = (TextView) findViewById(R.id.tv_state);
            sexText = (TextView) findViewById(R.id.tv_sex_c);
            relationText = (TextView) findViewById(R.id.tv_relation);
            stateText.setCompoundDrawables(null, null, null, null);
            // Only an existing child supplies childName. Without one childName stays null and the
            // cursor is not moved below.
            if (null != existChild) {
                childName = existChild.childName;
                birthday = null;
                sex = 0;
            }

            nameEdit.setText(childName);
            // Moves the cursor to the end of the name, e.g. "Lily" puts it at 4; names longer than
            // 10 characters keep the default cursor.
            if (null != childName && childName.length() <= 10) {
                nameEdit.setSelection(childName.length());
            }

            stateText.setText("上幼儿园");

            // The tag holds the index of the chosen role, starting at 0, and the relation dialog
            // reads it to preselect that row.
            relationText.setTag(0);

            // Expects yyyy-mm-dd, e.g. "2019-03-05" gives year 2019, month 3 and day 5; empty
            // values and all-zero dates leave the parts at 0.
            if (!TextUtils.isEmpty(birthday) && !birthday.startsWith("0000-00-00")) {
                birthdayText.setText(birthday);
                String[] ss = birthday.split("-");
                year = Integer.parseInt(ss[0]);
                month = Integer.parseInt(ss[1]);
                day = Integer.parseInt(ss[2]);
            }

            // Overrides the value set from existChild, so no radio is checked below and submitInfo
            // refuses until the user checks one.
            sex = 0;

            if (sex == 2) {
                womenRadio.setChecked(true);
            } else if (sex == 1) {
                menRadio.setChecked(true);
            }

            avatarView.setClickable(true);
            birthdayLayout.setClickable(true);
            // The name cannot be edited here; its only source is existChild.
            nameEdit.setEnabled(false);
            stateLayout.setClickable(false);

            // The radio-based sex row is shown and the text-only sex row is hidden.
            sexCLayout.setVisibility(View.GONE);
            sexCLine.setVisibility(View.GONE);
            sexLayout.setVisibility(View.VISIBLE);
            sexLine.setVisibility(View.VISIBLE);

            // Lets ConfirmInformationFrg close this screen through clearListener once the flow
            // completes there.
            ConfirmInformationFrg.addCallback(clearListener);
        }
    }

    private OnClearListener clearListener = new OnClearListener() {
        @Override
        public void onClear() {
            // getActivity returns null once the fragment is detached, so the finish call is
            // skipped in that case.
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Title bar buttons use ids from the volley library: the right (done) button submits
            // and the left (back) button closes.
            case com.android.volley.R.id.btn_right:
                submitInfo();
                break;
            case com.android.volley.R.id.btn_left:
                getActivity().finish();
                break;
            case R.id.iv_avatar:
                choiceType = 1;
                imageWidth = 400;
                imageHeight = 400;
                // The picked option comes back through choosePic and the result through
                // onActivityResult.
                ChoosePicDialog.newInstance(this).showDialog(getFragmentManager(), "show");
                break;
            case R.id.ll_name:
                break;
            case R.id.ll_birthday:
                // The dialog opens at the date currently shown in birthdayText.
                DatePickerDialog.newInstance(birthdayText.getText().toString(), 2, new DatePickerDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String year, String month, String day) {
                        birthdayText.setText(AddManyChildInfoStep2V2Frg.this.year + "-" + AddManyChildInfoStep2V2Frg.this.month + "-" + AddManyChildInfoStep2V2Frg.this.day);
                        try {
                            // Parts are parsed one at a time, so a bad month keeps the new year
                            // but the old month and day. The text is then rebuilt from the fields
                            // without padding, e.g. 2020-3-5.
                            AddManyChildInfoStep2V2Frg.this.year = Integer.parseInt(year);
                            AddManyChildInfoStep2V2Frg.this.month = Integer.parseInt(month);
                            AddManyChildInfoStep2V2Frg.this.day = Integer.parseInt(day);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        birthdayText.setText(AddManyChildInfoStep2V2Frg.this.year + "-" + AddManyChildInfoStep2V2Frg.this.month + "-" + AddManyChildInfoStep2V2Frg.this.day);
                    }
                }).showDialog(getFragmentManager(), "DatePickerDialog");

                break;
            case R.id.ll_state:
                break;
            case R.id.ll_sex:
                break;
            case R.id.ll_relation:

                // The current index is read before the async load so the dialog opens on the last
                // chosen role.
                final int tagPosition = (Integer) relationText.getTag();
                // A null result from RelationCache shows no dialog and leaves the relation
                // unchanged.
                RelationCache.getInstance().loadRelation(mContext, new RelationCache.RelationCallback() {
                    @Override
                    public void onResult(InviteChooseRelationResult result) {
                        if (null != result) {
                            ArrayPickDialog.newInstance(result.roles, tagPosition, new ArrayPickDialog.ItemSelectListener<InviteChooseRelationResult.Roles>() {
                                @Override
                                public void onItemSelected(int position, InviteChooseRelationResult.Roles item) {
                                    relationText.setText(item.name);
                                    relationText.setTag(position);
                                    relationId = item.id;
                                }
                            }).showDialog(getFragmentManager(), "ArrayPickDialog");
                        }
                    }
                });
                break;
        }
    }

    private void submitInfo() {
        // Birthday text, relation text and a checked sex radio are each required; the first
        // missing one shows a toast and stops submission.
        if (TextUtils.isEmpty(birthdayText.getText().toString())) {
            Toast.makeText(mContext, "信息尚未填全！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(relationText.getText().toString())){
            Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sex == -1 || sex == 0) {
            Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
            return;
        }

        ChildInfoReq req = new ChildInfoReq();
        ChildReq childReq = new ChildReq();
        // Ids of the current user come from App.getUserInfo and go on the outer request; the
        // child's own values go in ChildReq.
        req.iChild_id = App.getUserInfo().child_id;
        req.iStyle = App.getUserInfo().style;
        req.iUser_id = App.getUserInfo().user_id;

        // picUrl stays null if no upload has reported back yet.
        childReq.sPic = picUrl;
        childReq.sChildName = nameEdit.getText().toString();
        childReq.iSex = sex;
        childReq.iYear = year;
        childReq.iMonth = month;
        childReq.iDay = day;
        childReq.iType_id = relationId;

        req.data = childReq;

        // A local avatar path is stored on existChild so it travels to the confirmation screen in
        // the child param.
        if (!TextUtils.isEmpty(avatarPath)) {
            existChild.avatar = avatarPath;
        }

        // The params repeat the incoming result, child and id and add req, so
        // ConfirmInformationFrg gets the same context plus the built request.
        BundleParamsBean paramsBean = new BundleParamsBean();
        {
            paramsBean.addParam("result", result);
            paramsBean.addParam("child", existChild);
        }


        paramsBean.addParam("req", req);

        paramsBean.addParam("id", infoId);

        ActivityLauncher.startActivityWithParams(mContext, ConfirmInformationFrg.class, paramsBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is routed to the picture handler, with this fragment as the
        // listener for the cropped image.
        handlePicResult(requestCode, resultCode, data, this);
    }

    // 调用相机和图库
    @Override
    public void choosePic(int index) {
        // Index 0 takes a photo into a new file under the app's external pictures directory, 1
        // opens the gallery, and any other index does nothing.
        switch (index) {
            case 0:
                photoFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;
            case 1:
                ImageUtils2.pickImage(this);
                break;
        }
    }

    /**
     * 处理调用系统相册以及照相的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handlePicResult(int requestCode, int resultCode, Intent data, AvatarChoiceListener avatarChoiceListener) {
        // Results that are not RESULT_OK are dropped. A gallery or camera result goes on to the
        // crop step, and a crop result goes to the listener. avatarPath is updated at each stage,
        // so it ends as the cropped file's path.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 1: 相册, 2: 照相, 3: 剪切
        if (1 == requestCode && null != data) {
            Uri uri = data.getData();
            String path = FileUtils2.getFilePath(mContext, uri);
            avatarPath = path;
            // 调用图片剪切功能
            ImageUtils2.startCrop(this, path, imageWidth, imageHeight);
        } else if (2 == requestCode) {
            // 照相
            if (null != photoFile) {
                String path = photoFile.getAbsolutePath();
                avatarPath = path;
                // 调用图片剪切功能
                ImageUtils2.startCrop(this, path, imageWidth, imageHeight);
            }
        } else if (3 == requestCode && null != data) {
            String path = data.getStringExtra("image-path");
            avatarPath = path;
            // An empty crop path or a null listener ends the chain with no preview and no upload.
            if (!TextUtils.isEmpty(path) && null != avatarChoiceListener) {
                avatarChoiceListener.avatarChoice(choiceType, path);
            }
        }

    }

    @Override
    public void avatarChoice(int choiceType, String path) {
        try {
            if (choiceType == 1) {
                if (null != avatarView) {
                    avatarView.setUrl("file:///" + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload runs for every choice type; FileUploader reports the stored URL through
        // uploadResult.
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        fileUploader = new FileUploader(this, list, ApiUrls.uploadPicUrl, mContext, getFragmentManager());
        fileUploader.upload();
    }

    @Override
    public void uploadResult(String url) {
        // submitInfo sends this URL as sPic; until this callback runs it stays null.
        this.picUrl = url;
    }
}
