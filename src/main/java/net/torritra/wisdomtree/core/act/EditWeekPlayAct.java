/*
 * Edits one day's weekly-plan content. The WeekPlay passed in the intent gives a date for the
 * title and a JSON list of WeekMsgBean entries, each shown as a numbered row with only a message
 * field. Adding appends a row numbered after the last one, and deleting a row renumbers all
 * remaining rows from 1. The title bar's right button collects the row texts into a new list,
 * serializes it and posts it with the plan's id, a type of 0 and the pic field. onCreate decodes
 * the content before initViews, which builds rows from messages.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.torritra.utils.DateUtils;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCooksResult;
import net.torritra.wisdomtree.net.bean.UpdateWeeksRequest;
import net.torritra.wisdomtree.net.bean.WeekMsgBean;
import net.torritra.wisdomtree.net.bean.WeekPlayResult;

public class EditWeekPlayAct extends BaseFragAct {
    /**
     * Plan being edited, taken from the "result" intent extra; days supplies the date for the
     * title, content the initial rows, and id the target of the update.
     */
    private WeekPlayResult.WeekPlay weekPlay;
    private LinearLayout itemContainer;
    private LinearLayout modelLayout,labelLayout;
    private EditText msgInput;
    private EditText timesInput;
    private Button deleteButton;
    private Button addButton;

    private ArrayList<WeekMsgBean> messages;
    private Gson gson;
    private String pic;

    @Override
    public int contentView() {
        return R.layout.act_add_repices;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        gson = new Gson();
        weekPlay = (WeekPlayResult.WeekPlay) getIntent().getSerializableExtra("result");
        // The date string must match yyyy-MM-dd; its DAY_OF_WEEK (1 for Sunday through 7 for
        // Saturday) minus 1 picks the weekday name, so a Saturday gives 7 and index 6.
        Date d = DateUtils.parseDate(weekPlay.days, "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        initTitleBar("编辑" + getResources().getStringArray(R.array.week_name)[c.get(Calendar.DAY_OF_WEEK) - 1] + "内容", R.drawable.icon_back, R.drawable.icon_done);
        messages = gson.fromJson(weekPlay.content, new TypeToken<ArrayList<WeekMsgBean>>() {
        }.getType());
        initViews();
    }

    public void initViews() {
        itemContainer = (LinearLayout) findViewById(R.id.ll_add_rep);
        modelLayout = (LinearLayout) findViewById(R.id.ll_model);
        labelLayout = (LinearLayout) findViewById(R.id.ll_lable);

        // The label row, the template row and the screen-level time field are hidden because plan
        // entries carry text only.
        labelLayout.setVisibility(View.GONE);
        modelLayout.setVisibility(View.GONE);
        msgInput = (EditText) findViewById(R.id.ed_repmsg);
        timesInput = (EditText) findViewById(R.id.ed_reptimes);
        timesInput.setVisibility(View.GONE);
        deleteButton = (Button) findViewById(R.id.bt_delete);
        addButton = (Button) findViewById(R.id.bt_add_one);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        fillItems(messages);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.bt_delete) {
        } else if (id == R.id.bt_add_one) {
            //加上新的一条记录
            if (itemContainer.getChildCount() < 30) {
                addItemView();
            }
        } else if (R.id.btn_right == id) {
            ArrayList<WeekMsgBean> newMesseges = new ArrayList<WeekMsgBean>();
            int len = itemContainer.getChildCount();
            // Only the message field is read; each row becomes a WeekMsgBean whose details hold
            // the trimmed, sensitive-word-filtered text, kept in on-screen order.
            for (int i = 0; i < len; i++) {
                WeekMsgBean weeksee = new WeekMsgBean();
                EditText eid = (EditText) itemContainer.getChildAt(i).findViewById(R.id.ed_repmsg);
                String msg = SensitiveTextChecker.getInstance().filter(eid.getText().toString().trim());
                weeksee.details = msg;
                newMesseges.add(weeksee);
            }
            String sendjson = gson.toJson(newMesseges, new TypeToken<ArrayList<WeekMsgBean>>() {
            }.getType());
            // Any row with empty details marks the list as incomplete.
            boolean isnull = false;
            for (WeekMsgBean session : newMesseges) {
                if (TextUtils.isEmpty(session.details)) {
                    isnull = true;
                    break;
                }
            }
            if (isnull) {
                // Gson writes an empty list as "[]", so a length of 2 means the list holds no rows
                // at all.
                if (sendjson.length() != 2) {
                    Toast.makeText(mContext, getResources().getString(R.string.null_msg), Toast.LENGTH_LONG).show();
                } else {
                    submitWeekPlay(sendjson, 0, pic);
                }
            } else {
                submitWeekPlay(sendjson, 0, pic);
            }
            newMesseges.clear();
        } else if (R.id.btn_left == id) {
            finish();
        }
    }

    private void addItemView() {
        View itemView = LayoutInflater.from(this).inflate(
                R.layout.item_add_weeks, null);
        itemView.setPadding(0, 10, 0, 10);
        Button deleteView = (Button) itemView.findViewById(R.id.bt_delete);
        EditText mettimes = (EditText) itemView.findViewById(R.id.ed_reptimes);
        EditText eid = (EditText) itemView.findViewById(R.id.ed_repmsg);
        eid.setHint("填写内容");
        TextView tvNum=(TextView)itemView.findViewById(R.id.tv_num);
        tvNum.setVisibility(View.VISIBLE);
        // The number shown is one more than the rows already present, so with three rows a new one
        // is labelled 4.
        tvNum.setText((itemContainer.getChildCount()+1)+"");
        mettimes.setVisibility(View.GONE);
        deleteView.setTag(mettimes);
        //删除一条新增项   去掉itemView
        deleteView.setOnClickListener(new View.OnClickListener() {
            // After this row is removed, every remaining row is relabelled by its position;
            // deleting row 2 of 4 turns labels 1, 3, 4 into 1, 2, 3.
            @Override
            public void onClick(View view) {
                itemContainer.removeView(itemView);
                int len = itemContainer.getChildCount();
                for (int i = 0; i < len; i++) {
                    TextView tvNum=(TextView)itemContainer.getChildAt(i).findViewById(R.id.tv_num);
                    tvNum.setText((i+1)+"");
                }
            }
        });
        itemContainer.addView(itemView);
    }

    private void fillItems(ArrayList<WeekMsgBean> messages) {
        //空判断
        if(messages.size()==0){
            return;
        }
        for (final WeekMsgBean weeksee : messages) {
            final View itemView = LayoutInflater.from(this).inflate(
                    R.layout.item_add_weeks, null);
            itemView.setPadding(0, 10, 0, 10);
            Button deleteView = (Button) itemView.findViewById(R.id.bt_delete);
            EditText mettimes = (EditText) itemView.findViewById(R.id.ed_reptimes);
            EditText eid = (EditText) itemView.findViewById(R.id.ed_repmsg);
            eid.setHint("填写内容");
            TextView tvNum=(TextView)itemView.findViewById(R.id.tv_num);
            tvNum.setVisibility(View.VISIBLE);
            // Rows are numbered as they are added, so entries from content get 1 through n in
            // their stored order.
            tvNum.setText((itemContainer.getChildCount()+1)+"");
            eid.setText(weeksee.details);
            mettimes.setVisibility(View.GONE);
            deleteView.setTag(eid);
            //删除一条新增项   去掉itemView
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemContainer.removeView(itemView);
                    int len = itemContainer.getChildCount();
                    for (int i = 0; i < len; i++) {
                        TextView tvNum=(TextView)itemContainer.getChildAt(i).findViewById(R.id.tv_num);
                        tvNum.setText((i+1)+"");
                    }
                }
            });
            itemContainer.addView(itemView);
        }
    }

    /**
     * type and pic go into the request as given; the save path always passes type 0.
     */
    private void submitWeekPlay(String salt, int type, String pic) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            //构建请求request
            UpdateWeeksRequest request = new UpdateWeeksRequest();
            request.user_id = App.getUserInfo().user_id;
            request.class_id = App.getUserInfo().class_id;
            request.content = salt;
            request.id = weekPlay.id;
            request.pic = pic;
            request.type = type;
            HttpRequester.getInstance().sendJson(this, ApiUrls.UPDATE_WEEKS, request, AddCooksResult.class, new ResponseCallback<AddCooksResult>() {
                @Override
                public void onSuccess(AddCooksResult result) {
                    dismissLoadingFrame();
                    // Codes 0 and 1 are both taken as success: the server's message is shown and
                    // the screen closes. Any other code shows a generic error and leaves the rows
                    // for retrying.
                    if (0 == result.code || 1 == result.code) {
                        Toast.makeText(EditWeekPlayAct.this, result.msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EditWeekPlayAct.this, getResources().getString(R.string.other_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int status, Object returnObj) {
                    // On failure the loading frame is hidden and the rows are kept.
                    dismissLoadingFrame();
                }
            });
        }
    }
}
