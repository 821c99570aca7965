/*
 * Shows a payment-failure page with an optional message taken from the arguments and a back button
 * that closes the hosting activity.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;

public class PayFinishFailFrg extends BaseFrg {
    private Button backButton;
    private TextView failMessageText;

    @Override
    public int contentView() {
        return R.layout.frg_pay_fail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.pay_finish_fail, true);
        backButton = (Button) findViewById(com.letv.leskin.R.id.btn_back);
        failMessageText = (TextView) findViewById(R.id.tv_fail_message);

        backButton.setOnClickListener(this);

        // The layout text is replaced only when "failmessage" is present, and the load event is
        // reported only when arguments exist.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            String failMessage = paramsBean.getStrParam("failmessage");
            if (failMessage != null) {
                failMessageText.setText(failMessage);
            }
            StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-ZhiFuShiBai-P", "load");
        }
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first for every view; after it, the back button finishes the
        // hosting activity.
        super.onClick(view);

        switch (view.getId()) {
            case com.letv.leskin.R.id.btn_back:
                getActivity().finish();
                break;
        }
    }
}
