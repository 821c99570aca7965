/*
 * Shows family members in a grid; tapping one opens NonPrimaryAct with that member's record id,
 * phone, call name, user id, invite flag and nickname as extras. Each onResume calls loadFamilies,
 * which builds a GetFamilyReq for the logged-in user with type 1. Leaving through the left title
 * button or back both return RESULT_OK.
 */
package com.torvetia.publicmodule.diary.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.FamilyListAdapter;
import com.torvetia.publicmodule.module.bean.req.GetFamilyReq;
import com.torvetia.publicmodule.module.bean.req.rep.GetFamilyRep;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public class GFamilyListAct extends BaseFragAct implements AdapterView.OnItemClickListener {

    private GridView gridView;
    public boolean needRefresh = false;
    private FamilyListAdapter adapter;

    @Override
    public int contentView() {
        return R.layout.act_gfamily_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.act_family, R.drawable.icon_back, R.string.cancel);

        gridView = (GridView) findViewById(R.id.gv_family);
        gridView.setOnItemClickListener(this);
        adapter = new FamilyListAdapter(mContext);
        gridView.setAdapter(adapter);
    }

    /**
     * Runs on every resume, including each return from NonPrimaryAct.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFamilies(true);
    }

    private void loadFamilies(boolean refresh) {
        GetFamilyReq req = new GetFamilyReq();
        req.user_id = String.valueOf(App.getUserInfo().user_id);
        req.type = 1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button goes through onBackPressed, so it gives the same RESULT_OK as the back
        // key; super.onClick still runs after it.
        if (id == R.id.btn_left) {
            onBackPressed();
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the tapped position supplies every extra; its user_info must be present,
        // because several fields are read from it.
        GetFamilyRep.Data data = adapter.getItem(position);
        Log.i("user_id-------->", data.user_info.user_id + "");
        Intent intent = new Intent(mContext, NonPrimaryAct.class);
        intent.putExtra("id", data.id);
        intent.putExtra("phone", data.user_info.username);
        intent.putExtra("call", data.name);
        intent.putExtra("touser_id", data.user_info.user_id);
        intent.putExtra("is_invite", data.user_info.is_invite);
        intent.putExtra("nick_name", data.user_info.name);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // setResult must come before finish, because the result is delivered when the activity
        // finishes.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
