/*
 * Edits one day's recipe. The RecipesResult passed in the intent supplies a date for the title and
 * a JSON list of Weeks entries. Each entry becomes an editable row with a time field and a message
 * field. The add button appends blank rows, each row's own delete button removes that row, and the
 * title bar's right button gathers every row back into a Weeks list, serializes it and posts it
 * with the recipe id. onCreate must decode the content before calling initViews, because initViews
 * builds the rows from the weeks field.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
import net.torritra.wisdomtree.net.bean.RecipesResult;
import net.torritra.wisdomtree.net.bean.UpdateWeekRequest;
import net.torritra.wisdomtree.net.bean.Weeks;

public class EditCookBookAct extends BaseFragAct {
    /**
     * Recipe being edited, read from the "result" intent extra; its cookbook_date drives the
     * title, its content seeds the rows and its id goes into the update request.
     */
    private RecipesResult recipes;
    private LinearLayout itemContainer;
    private LinearLayout modelLayout;
    private EditText msgInput;
    private EditText timesInput;
    private Button deleteButton;
    private Button addButton;

    /**
     * Entries decoded from recipes.content; used only to build the initial rows, since saving
     * rereads the row views instead.
     */
    private ArrayList<Weeks> weeks;
    private Gson gson;
    private Map<String, String> valueMap;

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
        recipes = (RecipesResult) getIntent().getSerializableExtra("result");
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // the week_name array from 0; a Monday date gives 2, index 1.
        Date d = DateUtils.parseDate(recipes.cookbook_date, "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        initTitleBar("编辑" + getResources().getStringArray(R.array.week_name)[c.get(Calendar.DAY_OF_WEEK) - 1] + "食谱", R.drawable.icon_back, R.drawable.icon_done);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Weeks
        // objects rather than untyped maps.
        weeks = gson.fromJson(recipes.content, new TypeToken<ArrayList<Weeks>>() {
        }.getType());
        initViews();
    }

    public void initViews() {
        itemContainer = (LinearLayout) findViewById(R.id.ll_add_rep);
        modelLayout = (LinearLayout) findViewById(R.id.ll_model);
        // The template row in the layout is hidden; every visible row is an inflated
        // item_add_weeks view inside itemContainer.
        modelLayout.setVisibility(View.GONE);
        msgInput = (EditText) findViewById(R.id.ed_repmsg);
        timesInput = (EditText) findViewById(R.id.ed_reptimes);
        deleteButton = (Button) findViewById(R.id.bt_delete);
        addButton = (Button) findViewById(R.id.bt_add_one);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);


        valueMap = new HashMap<String, String>();
        fillItems(weeks);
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
            //保存
            ArrayList<Weeks> newWeeks = new ArrayList<Weeks>();
            // Reads rows in their on-screen order, so the saved list keeps the order the user
            // sees; each row's time text becomes type and its message text becomes msg, both
            // trimmed and passed through the sensitive-word filter.
            int len = itemContainer.getChildCount();
            for (int i = 0; i < len; i++) {
                Weeks weeksee = new Weeks();
                EditText eid = (EditText) itemContainer.getChildAt(i).findViewById(R.id.ed_repmsg);
                EditText timeid = (EditText) itemContainer.getChildAt(i).findViewById(R.id.ed_reptimes);
                String time = SensitiveTextChecker.getInstance().filter(timeid.getText().toString().trim());
                String msg = SensitiveTextChecker.getInstance().filter(eid.getText().toString().trim());
                weeksee.type = time;
                weeksee.msg = msg;
                newWeeks.add(weeksee);
            }
            String sendjson = gson.toJson(newWeeks, new TypeToken<ArrayList<Weeks>>() {
            }.getType());
            // A row counts as blank only when both its time and message are empty; one filled
            // field is enough to keep it.
            boolean isnull = false;
            for (Weeks session : newWeeks) {
                if (TextUtils.isEmpty(session.type) && TextUtils.isEmpty(session.msg)) {
                    isnull = true;
                    break;
                }
            }
            if (isnull) {
                // Gson writes an empty list as the two characters "[]", so this length test tells
                // an empty list apart from one holding rows.
                if (sendjson.length() != 2) {
                    Toast.makeText(mContext, getResources().getString(R.string.null_msg), Toast.LENGTH_LONG).show();
                } else {
                    submitCookBook(sendjson);
                }
            } else {
                submitCookBook(sendjson);
            }
            newWeeks.clear();
        } else if (R.id.btn_left == id) {
            finish();
        }
    }

    private void addItemView() {
        View itemView = LayoutInflater.from(this).inflate(
                R.layout.item_add_weeks, null);
        // Padding of 10 pixels above and below separates stacked rows.
        itemView.setPadding(0, 10, 0, 10);
        Button deleteView = (Button) itemView.findViewById(R.id.bt_delete);
        EditText mettimes = (EditText) itemView.findViewById(R.id.ed_reptimes);
        deleteView.setTag(mettimes);
        //删除一条新增项   去掉itemView
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemView.setVisibility(View.GONE);
                itemContainer.removeView(itemView);
            }
        });
        itemContainer.addView(itemView);
    }

    /**
     * 添加listItem
     *
     * @param weeks
     */
    private void fillItems(ArrayList<Weeks> weeks) {
        // Each decoded entry gets its own row, with msg filled into the message field and type
        // into the time field, matching how the save step reads them back.
        for (final Weeks weeksee : weeks) {
            final View itemView = LayoutInflater.from(this).inflate(
                    R.layout.item_add_weeks, null);
            itemView.setPadding(0, 10, 0, 10);
            Button deleteView = (Button) itemView.findViewById(R.id.bt_delete);
            EditText mettimes = (EditText) itemView.findViewById(R.id.ed_reptimes);
            EditText eid = (EditText) itemView.findViewById(R.id.ed_repmsg);
            eid.setText(weeksee.msg);
            mettimes.setText(weeksee.type);
            deleteView.setTag(mettimes);
            //删除一条新增项   去掉itemView
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.setVisibility(View.GONE);
                    itemContainer.removeView(itemView);
                }
            });
            itemContainer.addView(itemView);
        }
    }

    /**
     * Posts only when checkLogin passes; otherwise nothing is sent and the screen stays open.
     */
    private void submitCookBook(String salt) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            //构建请求request
            UpdateWeekRequest request = new UpdateWeekRequest();
            request.user_id = App.getUserInfo().user_id;
            request.class_id = App.getUserInfo().class_id;
            request.content = salt;
            request.id = recipes.id;
            HttpRequester.getInstance().sendJson(this, ApiUrls.UPDATE_WEEK, request, AddCooksResult.class, new ResponseCallback<AddCooksResult>() {
                @Override
                public void onSuccess(AddCooksResult result) {
                    dismissLoadingFrame();
                    // Codes 0 and 1 both count as success: the server's msg is shown and the
                    // screen closes. Any other code shows a generic error and keeps the rows for
                    // another try.
                    if (0 == result.code || 1 == result.code) {
                        Toast.makeText(EditCookBookAct.this, result.msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EditCookBookAct.this, getResources().getString(R.string.other_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int status, Object returnObj) {
                    // On failure only the loading frame is removed; the rows stay as they were.
                    dismissLoadingFrame();
                }
            });
        }
    }
}
