package com.torvetia.publicmodule.diary.act;

import android.os.Bundle;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.Frg.SetChildInfoFrg;

import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 宝宝资料页，带 "growRep" 打开，保存后以 RESULT_OK 返回新的 growRep
 */
public class SetChildInfoAct extends BaseFragAct {

    @Override
    public int contentView() {
        return R.layout.act_fragment_holder;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SetChildInfoFrg frg = new SetChildInfoFrg();
            Bundle args = new Bundle();
            args.putSerializable("growRep", getIntent().getSerializableExtra("growRep"));
            frg.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_holder, frg).commit();
        }
    }
}
