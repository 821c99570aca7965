/*
 * Lists the subcategories of one learning category and opens the image screen for a picked one.
 * onCreate reads the parent category from the jsonStr extra and sets the title, and initViews
 * wires the list and its adapter. onResume reloads the subcategories each time the screen is
 * shown, after a login check. A tap serializes the chosen subcategory back to JSON under the same
 * jsonStr key that LearningImgAct reads.
 */
package net.torritra.wisdomtree.core._bak.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.List;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.LearningCategoryAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.LearningCategoryRequest;
import net.torritra.wisdomtree.net.bean.LearningCategoryResult;

/**
 * 早教目录
 */
public class LearningListModuleAct extends BaseFragAct implements AdapterView.OnItemClickListener {
    private static final String tag = LearningListModuleAct.class.getSimpleName();
    private ListView listView;
    private LearningCategoryAdapter adapter;
    /**
     * Keeps the raw JSON the category was parsed from.
     */
    private String jsonStr;
    private CategoryBean category;

    @Override
    public int contentView() {
        return R.layout.act_learning_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                jsonStr = bundle.getString("jsonStr");
                category = new Gson().fromJson(jsonStr, CategoryBean.class);
            }
        }

        if (category == null) {
            initTitleBar(R.string.learning_title, true);
        } else {
            initTitleBar(category.cat_name, true);
        }
        initViews();
    }

    private void loadCategories() {
        // Stops when checkLogin fails, since the request below needs the user id from
        // App.getUserInfo.
        if (!UserSessionManager.getInstance().checkLogin(mContext))
            return;
        if (category == null) {
            Logger.error(true, tag, "intent = null, CategoryBean is null");
            return;
        }
        // Requests the first 20 children of category.cat_id for the current user.
        LearningCategoryRequest request = new LearningCategoryRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = 1;
        request.parent_id = category.cat_id;
        request.size = 20;
        HttpRequester.getInstance().sendJson(this, ApiUrls.LEARNING_CATEGORY, request, LearningCategoryResult.class, new ResponseCallback<LearningCategoryResult>() {
            @Override
            public void requestSucceed(LearningCategoryResult result) {
                // Error replies and empty lists leave the adapter's existing data, and failures in
                // requestFailed are ignored.
                if (result == null || !TextUtils.isEmpty(result.error)) {
                    return;
                }

                List<CategoryBean> list = result.result;
                if (list == null || list.size() < 1) {
                    return;
                }
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailed(int i, Object o) {

            }
        });
    }


    /**
     * Runs from onCreate, so the adapter already exists when onResume triggers loadCategories,
     * which writes into it.
     */
    private void initViews() {
        listView = (ListView) this.findViewById(R.id.learing_list_listview);
        adapter = new LearningCategoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Loading on every resume means that coming back from a child screen refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCategories();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<CategoryBean> list = adapter.getData();
        // The size check guards against a position past the current data, e.g. position 5 when
        // only items 0 to 4 exist.
        if (list != null && list.size() >= 1 && list.size() > position) {
            CategoryBean categoryBean = list.get(position);
            if (categoryBean != null) {
                Bundle bundle = new Bundle();
                bundle.putString("jsonStr", new Gson().toJson(categoryBean));
                // Only type 1, marked as image-text, opens a screen, and any other type is
                // ignored.
                switch (categoryBean.type) {
                    case 1: //图文
                        Intent intent = new Intent(LearningListModuleAct.this, LearningImgAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        }
    }
}
