/*
 * Shows the first step of adding child information: the school and class names on two lines and a
 * welcome line built from the user info held by App. The next button records a stat event, opens
 * step two and closes this screen.
 */
package net.torritra.wisdomtree.parent.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

/**
 * 添加宝宝信息第一步
 */
public class AddChildInfoStep1V2Frg extends BaseFrg {
    private Button nextButton;
    private TextView schoolNameView;
    private TextView childNameView;

    @Override
    public int contentView() {
        return R.layout.frg_add_child_info_step1_v2;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.welcome_to_wisdomTree,true);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        schoolNameView = (TextView) findViewById(R.id.tv_school_name);
        childNameView = (TextView) findViewById(R.id.tv_child_name);
        nextButton.setOnClickListener(this);

        // Both text views are filled only when user info exists; otherwise they keep their layout
        // text.
        if (App.getUserInfo() != null) {
            // The "<br/>" becomes a line break once Html.fromHtml parses the text.
            String schoolText = App.getUserInfo().school_name + "<br/>" + App.getUserInfo().class_name;
            schoolNameView.setText(Html.fromHtml(schoolText));
            childNameView.setText(Html.fromHtml(getResources().getString(R.string.welcome_child_to_kc, App.getUserInfo().name)));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next_step) {
            StatReporter.getInstance().checkEmpty("zP1_1");
            ActivityLauncher.startActivity(mContext, AddChildInfoStep2V2Frg.class);
            // Finishing the activity means Back from step two does not return here.
            getActivity().finish();
        } else {
            // Only clicks other than the next button reach the base handler.
            super.onClick(v);
        }
    }


}
