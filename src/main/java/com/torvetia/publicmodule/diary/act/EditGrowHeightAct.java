/*
 * Adds, edits or deletes one height or weight record of the child for a chosen date. onCreate
 * picks the mode from the intent: a "data" record means edit, and "type" 1 means height while any
 * other value means weight. It then limits input to one decimal digit and seeds the date picker,
 * whose listener keeps the chosen year, month and day in fields. The done button validates date
 * and value and sends either an add or a save request. The delete button asks for confirmation
 * first. Every successful reply shows the server message, then broadcasts a refresh and closes 2 s
 * later.
 */
package com.torvetia.publicmodule.diary.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.AddHeightReq;
import com.torvetia.publicmodule.module.bean.req.rep.AddHeightRep;
import com.torvetia.publicmodule.module.bean.req.rep.HeightRep;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.module.widget.uipickerview.DatePicker;

import java.util.Calendar;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class EditGrowHeightAct extends BaseFragAct implements View.OnClickListener{

    private DatePicker datePicker;
    private EditText contentEdit;
    private TextView descView;
    private TextView referView;

    /**
     * Chosen date with a 1-based month; seeded in onCreate, changed by the picker listener, and
     * joined into the request date on save.
     */
    private int year;
    private int month;
    private int day;
    //1 : 身高 2 : 体重
    private int type;

    /**
     * Record being edited, or null when adding; when set, it shows the delete button, prefills
     * value and date, and sends saves to the save URL with its id.
     */
    private HeightRep.Data data;
    private Button deleteButton;

    @Override
    public int contentView() {
        return R.layout.act_edit_height;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the login check; set again below once type decides between the height and the
        // weight title.
        initTitleBar(R.string.act_edit_height, R.drawable.icon_back, R.drawable.icon_done);
        data = (HeightRep.Data) getIntent().getSerializableExtra("data");
        // Without the extra, type defaults to 1, and any other value is treated as weight in both
        // onCreate and onClick.
        type = getIntent().getIntExtra("type", 1);

        contentEdit = (EditText) findViewById(R.id.et_content);


        // Caps input at one decimal digit: once dest holds a dot and the new text goes after it,
        // the part after the dot has length n, so n characters are cut from the end of the new
        // text (for example "12.3" plus "4" gives n = 1, so nothing is inserted). Returning null
        // keeps the source as typed.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dotLength is the index of the fraction part in the split result; decimalLength
                // is the number of fraction digits allowed.
                int dotLength = 1;
                int decimalLength = 1;
                CharSequence str = null;

                //限制小数位数的长度
                if (!"".equals(source.toString())) {
                    String dValue = dest.toString();
                    // split takes a regex, so the dot is escaped to match only a dot.
                    String[] splitArray = dValue.split("\\.");
                    // The cut applies only once dest already has digits after the dot and the
                    // insertion is after it: "12." splits to just ["12"] because split drops
                    // trailing empty strings, so the first fraction digit is still accepted.
                    if (splitArray.length > dotLength && dstart > dValue.indexOf(".")) {
                        int cc = splitArray[dotLength].length() + 1 - decimalLength;
                        if (cc > 0) {
                            end -= cc;
                            str = source.subSequence(start, end);
                        }
                    }
                }
                return str;
            }
        };
        // setFilters replaces whatever filters the view already had, so this filter is the only
        // one left.
        contentEdit.setFilters(new InputFilter[]{filter});

        datePicker = (DatePicker) findViewById(R.id.d_picker);
        deleteButton = (Button) findViewById(R.id.btn_delete_record);
        deleteButton.setOnClickListener(this);

        // Without a login the screen closes, and labels, date and picker listeners are left unset.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            finish();
        } else {
            descView = (TextView) findViewById(R.id.tv_desc);
            referView = (TextView) findViewById(R.id.tv_refer);
            if (type == 1) {
                initTitleBar(R.string.act_edit_height, R.drawable.icon_back, R.drawable.icon_done);
                descView.setText("输入身高");
                referView.setText("cm");
                contentEdit.setHint(R.string.height_default);

            } else {
                initTitleBar(R.string.act_edit_weight, R.drawable.icon_back, R.drawable.icon_done);
                descView.setText("输入体重");
                referView.setText("kg");
                contentEdit.setHint(R.string.weight_default);
            }

            String birthdate = App.getUserInfo().birthday;
            // An empty birthday, or one starting with "0000-00-00", closes the screen, since both
            // the picker seed and the save check read it.
            if (TextUtils.isEmpty(birthdate) || birthdate.startsWith("0000-00-00")) {
                Toast.makeText(mContext, R.string.set_child_birth_please, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The calendar starts at the current time and moves to the record's date in edit mode.
            // Later it is reused to parse the birthday.
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);

            //编辑
            if (data != null) {
                deleteButton.setVisibility(View.VISIBLE);
                contentEdit.setText("" + data.num);
                calendar.setTimeInMillis(DateUtils2.parseDate(data.create_time, "yyyy-MM-dd").getTime());
            }
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 keeps month in the 1-to-12 form used for
            // the date string.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(DateUtils2.parseDate(birthdate, "yyyy-MM-dd").getTime());
            int startYear = calendar.get(Calendar.YEAR);
            int endYear = 2030;
            startYear = 1970;
            // The picker spans 1970 to 2030 and opens on the seeded date, passed as unpadded
            // strings such as "3" and "5".
            datePicker.initDate(startYear, endYear, year + "", month + "", day + "");

            datePicker.setOnSelectingListener(new DatePicker.DateSelectingListener() {
                @Override
                public void onSelected(boolean dateDesc, String year, String month, String day) {
                    // A selection reported with dateDesc false leaves the stored date unchanged.
                    if (!dateDesc) {
                        return;
                    }
                    // The fields are parsed in order, so if the month fails to parse after the
                    // year succeeded, the new year is kept along with the old month and day.
                    try {
                        EditGrowHeightAct.this.year = Integer.parseInt(year);
                        EditGrowHeightAct.this.month = Integer.parseInt(month);
                        EditGrowHeightAct.this.day = Integer.parseInt(day);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Invalidates the pickers once after the first layout and then removes the listener,
            // so later layouts don't trigger it again.
            datePicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    datePicker.invalidatePickers();
                    datePicker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        //保存
        if (id == R.id.btn_right) {
            // Built without zero padding: month 3 and day 5 give "-3-5", unlike the "yyyy-MM-dd"
            // form of today's date it is compared with.
            String date = year + "-" + month + "-" + day;
            // The first check refuses when DateUtils.isBefore puts today before the chosen date.
            // The second refuses when it puts the chosen date before the birthday from
            // loadUserInfo.
            if (DateUtils.isBefore(DateUtils.getCurrentDate("yyyy-MM-dd"), date)) {
                Toast.makeText(mContext, "不能大于当天", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (DateUtils.isBefore(date, App.loadUserInfo().birthday)) {
                    Toast.makeText(mContext, "不能小于孩子出生日期" + App.loadUserInfo().birthday, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The emptiness check comes first, so the parses below only meet non-empty text.
            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                if (type == 1) {
                    // Both bounds are inclusive: height must be 1 to 200 and weight 1 to 100, so
                    // 200 passes while 200.5 and 0.5 are refused.
                    if (Float.parseFloat(contentEdit.getText().toString()) < 1 ||
                            Float.parseFloat(contentEdit.getText().toString()) > 200) {
                        Toast.makeText(mContext, R.string.save_height_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (Float.parseFloat(contentEdit.getText().toString()) < 1 ||
                            Float.parseFloat(contentEdit.getText().toString()) > 100) {
                        Toast.makeText(mContext, R.string.save_weight_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (NumberFormatException e) {
                // Input like "." that gets past the empty check is no number, refused as out of range.
                Toast.makeText(mContext, type == 1 ? R.string.save_height_fail : R.string.save_weight_fail, Toast.LENGTH_SHORT).show();
                return;
            }

            //新增
            if (data == null) {
                // An add takes child_id from the logged-in user and carries no growth_id. The
                // loading frame is dismissed on both success and failure.
                final AddHeightReq req = new AddHeightReq();
                req.child_id = App.getUserInfo().child_id;
                req.growth_type = type;
                req.date_time = date;
                req.num = contentEdit.getText().toString();
                req.user_id = App.getUserInfo().user_id;
                showLoadingFrame(LOADING_FRAME_POST);
                HttpRequester.getInstance().sendJson(mContext, CircleUrls.addChildGrowthUrl, req, AddHeightRep.class,
                        new ResponseCallback<AddHeightRep>() {
                            @Override
                            public void onSuccess(AddHeightRep rep) {
                                dismissLoadingFrame();
                                // A null reply leaves the screen open with no message.
                                if (rep != null) {
                                    Toast.makeText(mContext, rep.message, Toast.LENGTH_SHORT).show();
                                    // Broadcasts and closes 2 s later, so the toast stays up
                                    // while this screen is still open, without holding the
                                    // main thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendRefreshBroadcast();
                                            finish();
                                        }
                                    }, 2000);

                                }
                            }

                            @Override
                            public void onFailure(int errorCode, Object error) {
                                dismissLoadingFrame();
                            }
                        });

            } else {
                //编辑
                AddHeightReq req = new AddHeightReq();
                // An edit takes child_id from the record and sends the record id as growth_id.
                // Unlike add and delete, it shows no loading frame, and a failure shows nothing.
                req.child_id = data.child_id;
                req.growth_type = type;
                req.date_time = date;
                req.num = contentEdit.getText().toString();
                req.user_id = App.getUserInfo().user_id;
                req.growth_id = data.id;

                HttpRequester.getInstance().sendJson(mContext, CircleUrls.saveChildGrowthUrl, req, AddHeightRep.class,
                        new ResponseCallback<AddHeightRep>() {
                            @Override
                            public void onSuccess(AddHeightRep rep) {
                                if (rep != null) {
                                    Toast.makeText(mContext, rep.message, Toast.LENGTH_SHORT).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendRefreshBroadcast();
                                            finish();
                                        }
                                    }, 2000);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, Object error) {
                            }
                        });
            }

        } else if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_delete_record) {
            showDeleteDialog();
        }
    }

    /**
     * Shows a cancel/ok dialog; only OK goes on to deleteRecord.
     */
    private void showDeleteDialog() {
        NoticeTwoButtonDialog.show(mContext, getString(R.string.dialog_hint_title), getString(R.string.delete_growth_record_tips), getString(R.string.cancel), getString(R.string.ok),
                new NoticeTwoButtonDialog.CancelOkCallback() {
                    @Override
                    public void onCancel() {
                        // do nothing
                    }

                    @Override
                    public void onOk() {
                        deleteRecord();
                    }
                }).show(getFragmentManager(), "deleteDialog");
    }

    /**
     * The delete button is made visible only when data is set, and this method reads data.id and
     * data.child_id.
     */
    private void deleteRecord() {
        AddHeightReq req = new AddHeightReq();
        req.user_id = App.getUserInfo().user_id;
        req.growth_id = data.id;
        req.child_id = data.child_id;
        req.growth_type = type;
        showLoadingFrame(LOADING_FRAME_POST);

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.delChildGrowthUrl, req, AddHeightRep.class,
                new ResponseCallback<AddHeightRep>() {
                    @Override
                    public void onSuccess(AddHeightRep rep) throws Exception {
                        dismissLoadingFrame();
                        if (rep != null) {
                            Toast.makeText(mContext, rep.message, Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendRefreshBroadcast();
                                    finish();
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * Broadcasts action "refreshChildInfo" with isEditHeight true, then sets the same intent as
     * the RESULT_OK result, so it reaches both listeners and the caller.
     */
    private Intent sendRefreshBroadcast() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("isEditHeight", true);
        intent.putExtras(b);
        intent.setAction("refreshChildInfo");
        sendBroadcast(intent);
        setResult(RESULT_OK, intent);
        return intent;
    }
}
