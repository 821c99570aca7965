/*
 * Shows the recipe list for the logged-in user's class, titled with the class name followed by the
 * next-week label. Every onResume fetches the list again, so the data is refreshed whenever the
 * screen returns to the foreground. The right title button asks for confirmation and then calls
 * copy, which posts a copy request for the class. When that request reports success, the list
 * reloads without the full-screen loading frame.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.RecipesAdapter2;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCooksResult;
import net.torritra.wisdomtree.net.bean.CookBooksRequest;
import net.torritra.wisdomtree.net.bean.CookListResult;
import net.torritra.wisdomtree.net.bean.RecipesResult;

public class NextCookBooksAct extends BaseFragAct {
    private InternalListView listView;
    private RecipesAdapter2 adapter;
    /**
     * Last list received. It is replaced on each successful load, including with null.
     */
    private ArrayList<RecipesResult> recipes;

    @Override
    public int contentView() {
        return R.layout.act_week_recipes;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The right title icon is the copy button handled in onClick.
        initTitleBar(App.getUserInfo().class_name + getString(R.string.next_week_recipes), R.drawable.icon_back, R.drawable.copy);
        initView();
    }

    private void initView() {
        listView = findViewById(R.id.listview);
        adapter = new RecipesAdapter2(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right) {
            String not_copy_msg = getString(R.string.not_msg);
            // Dialog with custom button labels; only the ok callback acts, by starting the copy.
            YesNoDialogV2.newInstance(getString(R.string.noti_title), not_copy_msg,
                    getString(R.string.msg_no), getString(R.string.msg_yes),
                    new OkCancelListener() {
                        @Override
                        public void ok() {
                            copy();
                        }

                        @Override
                        public void cancel() {
                        }
                    }).showDialog(getSupportFragmentManager(), "attendance_dialog");
        }
    }

    private void loadRecipes(boolean tr) {
        if (tr) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        CookBooksRequest request = new CookBooksRequest();
        request.user_id = App.getUserInfo().user_id;
        request.class_id = App.getUserInfo().class_id;
        // List request is fixed to type 1, while the copy request leaves type unset.
        request.type = 1;

        HttpRequester.getInstance().sendJson(this, ApiUrls.COOK_LIST, request, CookListResult.class, new ResponseCallback<CookListResult>() {
            @Override
            public void requestSucceed(CookListResult result) {
                dismissLoadingFrame();
                recipes = result.list;
                Log.i("TAG", "--------" + recipes);

                // A null list leaves the adapter showing its previous recipes.
                if (recipes != null) {
                    adapter.setRecipes(recipes);
                }
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                dismissLoadingFrame();
            }
        });
    }

    private void copy() {
        showLoadingFrame(LOADING_FRAME_POST);

        CookBooksRequest request = new CookBooksRequest();
        request.class_id = App.getUserInfo().class_id;
        request.user_id = App.getUserInfo().user_id;

        HttpRequester.getInstance().sendJson(this, ApiUrls.COPY_COOK_BOOKS, request, AddCooksResult.class, new ResponseCallback<AddCooksResult>() {
            @Override
            public void requestSucceed(AddCooksResult result) {
                dismissLoadingFrame();
                // Both outcomes toast the server's msg, but only code 1 reloads the list, and that
                // reload skips the loading frame.
                if (result.code == 1) {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    loadRecipes(false);
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestFailed(int errorCode, Object error) {
                dismissLoadingFrame();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading frame is shown only while the adapter is empty, so returning to a filled screen
        // refreshes silently.
        if (adapter != null && adapter.getCount() > 0) {  //已有数据时不显示加载框
            loadRecipes(false);
        } else {
            loadRecipes(true);
        }
    }
}
