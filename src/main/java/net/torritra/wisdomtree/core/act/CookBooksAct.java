/*
 * Shows the current user's class recipe list and refreshes it from the server every time the
 * screen resumes. onCreate builds the title and an empty adapter, onResume calls loadRecipes, and
 * the request callback hands the returned list to the adapter. The left title button closes the
 * screen and the right one opens NextCookBooksAct.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.RecipesAdapter2;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CookBooksRequest;
import net.torritra.wisdomtree.net.bean.CookListResult;
import net.torritra.wisdomtree.net.bean.RecipesResult;

public class CookBooksAct extends BaseFragAct {
    /**
     * 列表
     */
    private InternalListView listView;

    /**
     * 数据源
     */
    private ArrayList<RecipesResult> recipes;

    /**
     * 适配器
     */
    private RecipesAdapter2 adapter;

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
        // The class name is prefixed only when user info exists, so with no user info the title is
        // just the week-recipes string.
        String title = ((App.getUserInfo() != null) ? App.getUserInfo().class_name : "") + getString(R.string.week_recipes);
        initTitleBar(title, R.drawable.icon_back, "下周计划");
        initViews();
    }

    private void initViews() {
        listView = (InternalListView) findViewById(R.id.listview);
        recipes = new ArrayList<RecipesResult>();
        adapter = new RecipesAdapter2(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right_btn) {
            Intent intent = new Intent(this, NextCookBooksAct.class);
            startActivity(intent);
        }
    }

    private void loadRecipes(boolean showLoadingDiaog) {
        // Nothing is sent unless the session check passes; the user and class ids are then read
        // from App.getUserInfo().
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (showLoadingDiaog) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }
            CookBooksRequest r = new CookBooksRequest();
            r.user_id = App.getUserInfo().user_id;
            r.class_id = App.getUserInfo().class_id;
            r.type = 0;
            HttpRequester.getInstance().sendJson(this, ApiUrls.COOK_BOOKS, r, CookListResult.class, new ResponseCallback<CookListResult>() {
                @Override
                public void onSuccess(CookListResult data) {
                    dismissLoadingFrame();
                    // The field is replaced by the server list; a null list leaves the adapter
                    // showing the rows it already had.
                    recipes = data.list;
                    Log.i("TAG", "--------"+String.valueOf(recipes));
                    if (recipes != null) {
                        adapter.setRecipes(recipes);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    // On failure only the loading frame is closed, so the list keeps its previous
                    // rows.
                    dismissLoadingFrame();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The loading frame appears only while the list is empty, so returning to a filled screen
        // refreshes silently; e.g. 5 rows shown gives loadRecipes(false), 0 rows gives
        // loadRecipes(true).
        if (adapter != null && adapter.getCount()>0){
            loadRecipes(false);
        }else {
            loadRecipes(true);
        }

    }
}
