/*
 * Fragment screen where a parent completes an already-added child's profile: avatar, birthday, sex
 * and relation to the child, with the name shown read-only. initView fills the form from
 * App.getUserInfo() and wires the click handlers. onClick opens the picker dialogs, whose
 * callbacks write the chosen values into fields such as birthYear, sex and relationId. The avatar
 * path runs through choosePic, onActivityResult, handlePicResult, avatarChoice and a FileUploader,
 * whose uploadResult stores picUrl for the later request. submit validates the form and posts it
 * as JSON; on success it updates and saves the cached user info, then finishWithWelcome opens
 * MainActivity.
 */
package net.torritra.wisdomtree.parent.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.b.AvatarChoiceListener;
import com.torvetia.publicmodule.module.bean.req.ChildInfoReq;
import com.torvetia.publicmodule.module.bean.req.ChildReq;
import com.torvetia.publicmodule.module.bean.req.rep.ChildRep;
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
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;
import net.torritra.wisdomtree.parent.common.MainActivity;

//已经添加完孩子
public class AddChildInfoStep2V2Frg extends BaseFrg implements AvatarChoiceListener, FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener {


    private TextView tvBirthday, tvState, tvSexC, tvRelation;
    private EditText etName;
    private RadioButton rbMen, rbWomen;
    private LinearLayout llName, llBirthday, llState, llSex, llSexC, llRelation;
    private View nameDivider, birthdayDivider, sexDivider, sexCDivider, relationDivider;
    private AvatarView avatarView;
    private FileUploader uploader;
    /**
     * Server URL of the uploaded avatar, set only by uploadResult; it stays null until an upload
     * finishes, and submit sends whatever it holds at that moment.
     */
    private String picUrl;

    /**
     * Target file for the camera shot, created in choosePic case 0 and read back in
     * handlePicResult case 2; a null value there skips the crop.
     */
    private File tempPhotoFile;
    /**
     * Crop size passed to ImageUtils2.startCrop, set to 400 by 400 when the avatar is tapped;
     * until then both are 0.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * Which image the crop result is for; only value 1 makes avatarChoice update the avatar
     * preview, while the upload happens for any value.
     */
    private int choiceType;
    private String imagePath;

    private int relationId;         //孩子关系Id
    /**
     * Birthday parts sent in the request, filled from the cached birthday in initView or by the
     * date picker, and 0 if neither happens.
     */
    private int birthDay, birthYear, birthMonth;

    /**
     * 1 for the men radio button, 2 for women; -1 and 0 mean unset, and submit rejects both.
     */
    private int sex = -1;
    private String name, birthday;

    /**
     * Only looked up and shown when the user has more than one child.
     */
    private TextView tvTipsNotChild;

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

        // The title bar gets a right-hand button whose id, btn_right_btn, is the one onClick
        // treats as submit.
        initTitleBar(getString(R.string.improve_child_data), net.torritra.utils.R.drawable.icon_back, getString(R.string.ok_baby));
        Button btnOk = (Button) findViewById(com.android.volley.R.id.btn_right_btn);
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        avatarView.setImageResource(R.drawable.icon_default_baby_head);
        avatarView.setBackgroundResource(R.drawable.payv_circle_head);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
        llState = (LinearLayout) findViewById(R.id.ll_state);
        llRelation = (LinearLayout) findViewById(R.id.ll_relation);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        llSexC = (LinearLayout) findViewById(R.id.ll_sex_c);
        relationDivider = findViewById(R.id.v_relation);
        birthdayDivider = findViewById(R.id.v_birthday);
        sexDivider = findViewById(R.id.v_sex);
        nameDivider = findViewById(R.id.v_name);
        sexCDivider = findViewById(R.id.v_sex_c);
        rbMen = (RadioButton) findViewById(R.id.rb_men);
        rbWomen = (RadioButton) findViewById(R.id.rb_women);
        //有多个孩子时显示提示文案
        if(App.getUserInfo() != null && App.getUserInfo().children != null && App.getUserInfo().children.size() > 1) {
            tvTipsNotChild = (TextView) findViewById(R.id.tv_tips_not_child);
            final String phone = getString(R.string.zhs_number);
            String text = getString(R.string.not_your_child_tips);
            SpannableString spanContent = new SpannableString(text);
            ClickableSpan spanSearch = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    YesNoDialogV2.newInstance(null, String.format(getString(R.string.call_phone_dialog_content), phone).trim(), new OkCancelListener() {
                        @Override
                        public void ok() {
                            try {
                                // Dashes are stripped so the tel: URI holds only the number, e.g.
                                // 12-34 becomes tel:1234; ACTION_CALL dials directly, and any
                                // failure, such as a missing call permission, is only printed.
                                String callPhone = phone.replace("-", "");
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
                                mContext.startActivity(intent);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    }).showDialog(getFragmentManager(), "call_service");
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link is drawn in the color_28d19d resource without underline.
                    ds.setColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));
                    ds.setUnderlineText(false);
                }
            };
            // The clickable range runs from the first occurrence of the phone string to the end of
            // the text, so the text must contain it; if indexOf returns -1, setSpan throws.
            spanContent.setSpan(spanSearch, text.indexOf(phone), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTipsNotChild.setText(spanContent);
            // LinkMovementMethod is what lets the span receive taps.
            tvTipsNotChild.setMovementMethod(LinkMovementMethod.getInstance());
            tvTipsNotChild.setVisibility(View.VISIBLE);
        }
        avatarView.setOnClickListener(this);
        llName.setOnClickListener(this);
        llBirthday.setOnClickListener(this);
        llState.setOnClickListener(this);
        llRelation.setOnClickListener(this);
        // Only the checked transition writes sex; an unchecked event leaves the current value
        // alone.
        rbMen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = 1;
                }
            }
        });
        rbWomen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = 2;
                }
            }
        });
        etName = (EditText) findViewById(R.id.et_name);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvSexC = (TextView) findViewById(R.id.tv_sex_c);
        tvRelation = (TextView) findViewById(R.id.tv_relation);

        tvState.setCompoundDrawables(null, null, null, null);

        // Name, birthday and sex come from the cached user info; if it is null, name and birthday
        // stay null and the form starts without them.
        if (App.getUserInfo() != null) {
            name = App.getUserInfo().name;
            birthday = App.getUserInfo().birthday;
            sex = App.getUserInfo().sex;
        }
        etName.setText(name);
        // The cursor moves to the end only for names of at most 10 characters; longer names keep
        // the selection setText leaves.
        if (name != null && name.length() <= 10) {
            etName.setSelection(name.length());
        }
        tvState.setText("上幼儿园");
        // The tag holds the index of the chosen relation, starting at 0, and is passed to the
        // picker as its preselected position.
        tvRelation.setTag(0);

        // Dates are read as year-month-day, so 2015-03-07 gives birthYear 2015, birthMonth 3,
        // birthDay 7; empty values and ones starting with 0000-00-00 leave the fields at 0 and the
        // label untouched.
        if (!TextUtils.isEmpty(birthday) && !birthday.startsWith("0000-00-00")) {
            tvBirthday.setText(birthday);
            String[] birthdayArr = birthday.split("-");
            birthYear = Integer.parseInt(birthdayArr[0]);
            birthMonth = Integer.parseInt(birthdayArr[1]);
            birthDay = Integer.parseInt(birthdayArr[2]);
        }
        // sex is reset to 0 after the cached value was read, so neither radio button is checked
        // below and submit stays blocked until the user picks one.
        sex = 0;
        if (sex == 2) {
            rbWomen.setChecked(true);
        } else if (sex == 1) {
            rbMen.setChecked(true);
        }

        avatarView.setClickable(true);    //头像、生日默认可修改
        llBirthday.setClickable(true);
        // The name field cannot be edited and the state row is not clickable; the radio-button sex
        // row is shown while the text sex row is hidden.
        etName.setEnabled(false);
        llState.setClickable(false);
        llSexC.setVisibility(View.GONE);
        sexCDivider.setVisibility(View.GONE);
        llSex.setVisibility(View.VISIBLE);
        sexDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == com.android.volley.R.id.btn_right_btn) {
            submit();
        } else if (id == com.android.volley.R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.iv_avatar) {
            // These three fields must be set before the chooser opens, because handlePicResult and
            // avatarChoice read them when the results come back.
            choiceType = 1;
            cropWidth = 400;
            cropHeight = 400;
            ChoosePicDialog.newInstance(this).showDialog(getFragmentManager(), "show");
        } else if (id == R.id.ll_name) {

        } else if (id == R.id.ll_birthday) {
            // The current label text seeds the picker.
            DatePickerDialog.newInstance(tvBirthday.getText().toString(), 2, new DatePickerDialog.DateSelectListener() {
                @Override
                public void onDateSelected(String year, String month, String date) {
                    tvBirthday.setText(birthYear + "-" + birthMonth + "-" + birthDay);
                    // If a part fails to parse, the parts assigned before the failure stay updated
                    // and the rest keep their old values; the label is then rebuilt without zero
                    // padding, e.g. 2015, 03, 07 gives 2015-3-7.
                    try {
                        birthYear = Integer.parseInt(year);
                        birthMonth = Integer.parseInt(month);
                        birthDay = Integer.parseInt(date);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tvBirthday.setText(birthYear + "-" + birthMonth + "-" + birthDay);
                }
            }).showDialog(getFragmentManager(), "DatePickerDialog");
        } else if (id == R.id.ll_state) {
        } else if (id == R.id.ll_sex) {
        } else if (id == R.id.ll_relation) {
            // The tag is read before the asynchronous load, so the picker opens on the position
            // chosen last time, or 0 at first.
            final int relationTag = (int) tvRelation.getTag();
            RelationCache.getInstance().loadRelation(mContext, new RelationCache.RelationCallback() {
                @Override
                public void onResult(InviteChooseRelationResult result) {
                    // A null result opens no dialog, leaving the relation unchanged.
                    if (result != null) {
                        ArrayPickDialog.newInstance(result.roles, relationTag, new ArrayPickDialog.ItemSelectListener<InviteChooseRelationResult.Roles>() {
                            @Override
                            public void onItemSelected(int position, InviteChooseRelationResult.Roles item) {
                                // The shown name, its index and its id are stored together; submit
                                // checks the text and sends relationId.
                                tvRelation.setText(item.name);
                                tvRelation.setTag(position);
                                relationId = item.id;
                            }
                        }).showDialog(getFragmentManager(), "ArrayPickDialog");
                    }
                }
            });
        }
    }

    private void submit() {
        // Checks run in the order birthday label, relation label, then sex; the first failure
        // shows a toast and nothing is sent.
        if (TextUtils.isEmpty(tvBirthday.getText().toString())) {
            Toast.makeText(mContext, "信息尚未填全！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvRelation.getText().toString())) {
            Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
        } else if (sex == -1 || sex == 0) {
            Toast.makeText(mContext, "信息尚未填全", Toast.LENGTH_SHORT).show();
        } else {
            ChildInfoReq childInfoReq = new ChildInfoReq();
            ChildReq child = new ChildReq();
            // Requires App.getUserInfo() to be non-null; the identifiers come from the cached
            // session, not from the form.
            childInfoReq.iChild_id = App.getUserInfo().child_id;
            childInfoReq.iStyle = App.getUserInfo().style;
            childInfoReq.iUser_id = App.getUserInfo().user_id;
            // picUrl is null if no avatar upload has finished, and relationId is 0 if the relation
            // was never picked.
            child.sPic = picUrl;
            child.sChildName = etName.getText().toString();
            child.iSex = sex;
            child.iYear = birthYear;
            child.iMonth = birthMonth;
            child.iDay = birthDay;
            child.iType_id = relationId;
            childInfoReq.data = child;
            // The loading frame is dismissed in both callbacks below.
            showLoadingFrame(this.LOADING_FRAME_POST);
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.updateChildInfoUrl, childInfoReq, ChildRep.class, new ResponseCallback<ChildRep>() {
                @Override
                public void onSuccess(ChildRep result) {
                    dismissLoadingFrame();
                    // On success the cached user is updated from the form labels, and the avatar
                    // only when the server returns one. It is then saved before leaving the
                    // screen.
                    App.getUserInfo().birthday = tvBirthday.getText().toString();
                    App.getUserInfo().sex = sex;
                    if (!TextUtils.isEmpty(result.avatar)) {
                        App.getUserInfo().avatar = result.avatar;
                    }
                    App.getUserInfo().birthday = tvBirthday.getText().toString();
                    App.getUserInfo().sex = sex;
                    App.getUserInfo().call = tvRelation.getText().toString();
                    UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
                    finishWithWelcome();
                }

                @Override
                public void onFailure(int errorType, Object msg) {
                    // On failure only the loader closes, so the form stays filled for another try.
                    dismissLoadingFrame();
                }
            });
        }
    }

    private void finishWithWelcome() {
        Toast.makeText(getActivity(), R.string.welcome_2_wisdomtree, Toast.LENGTH_LONG).show();
        getActivity().finish();
        // A nonzero is_give becomes 2; a zero value stays 0.
        if (App.getUserInfo() != null && App.getUserInfo().is_give != 0) {
            App.getUserInfo().is_give = 2;
        }
        // user_add_info becomes 1 and the changed user is persisted again.
        App.getUserInfo().user_add_info = 1;
        UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
        App.getUserInfo();
        // The listener registered as growth_view, if any, is told to refresh with code 3.
        if (MessageManager.getInstance().getListener("growth_view") != null) {
            MessageManager.getInstance().getListener("growth_view").refershNewMsg(3, null);
        }
        // MainActivity is started from this fragment after finish has been requested on the
        // hosting activity.
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is routed to handlePicResult with this fragment as the listener.
        handlePicResult(requestCode, resultCode, data, this);
    }

    @Override
    public void choosePic(int which) {
        // which is the chosen dialog entry: 0 starts the camera writing to a new file in the app's
        // external pictures directory, and 1 opens the image picker; other values do nothing.
        switch (which) {
            case 0://拍照
                tempPhotoFile = new File(FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, tempPhotoFile);
                break;
            case 1://相册
                ImageUtils2.pickImage(this);
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled, and cancelled ones are ignored. Codes 1 and 2 both send
     * the picked or captured image to cropping. Code 3 passes the cropped file path from the
     * image-path extra to listener.avatarChoice, so a crop must finish before any upload starts.
     */
    public void handlePicResult(int requestCode, int resultCode, Intent data, AvatarChoiceListener listener) {
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri;
            switch (requestCode) {
                case 1://相册
                    if (data != null) {
                        fileUri = data.getData();
                        // The content URI is turned into a file path because startCrop takes a
                        // path.
                        imagePath = FileUtils2.getFilePath(mContext, fileUri);
                        ImageUtils2.startCrop(this, imagePath, cropWidth, cropHeight);
                    }
                    break;
                case 2://拍照
                    if (tempPhotoFile != null) {
                        imagePath = tempPhotoFile.getAbsolutePath();
                        ImageUtils2.startCrop(this, imagePath, cropWidth, cropHeight);
                    }
                    break;
                case 3://裁剪
                    if (data != null) {
                        imagePath = data.getStringExtra("image-path");
                        if (!TextUtils.isEmpty(imagePath)) {
                            if (listener != null) {
                                listener.avatarChoice(choiceType, imagePath);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void avatarChoice(int choiceType, String url) {
        try {
            if (choiceType == 1) {
                if (avatarView != null) {
                    // The local file is shown as a preview at once, before the upload finishes.
                    avatarView.setUrl("file:///" + url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new FileUploader is made for each choice with a one-element list, and this fragment
        // receives its result through uploadResult.
        ArrayList<String> list = new ArrayList<String>();
        list.add(url);
        uploader = new FileUploader(this, list, ApiUrls.uploadImageUrl, mContext, getFragmentManager());
        uploader.upload();
    }

    @Override
    public void uploadResult(String url) {
        // The latest finished upload wins, and submit reads this value.
        picUrl = url;
    }
}
