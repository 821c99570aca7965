/*
 * Shows why a bank card binding failed, using the message argument that BindBankCardFrg passes,
 * and closes its host activity when the back button is pressed. initView sets the title, fills in
 * the message if present and reports a load event.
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

/**
 * 绑定银行卡失败
 */
public class BindFailFrg extends BaseFrg {
    private TextView messageView;
    private Button backBtn;

    @Override
    public int contentView() {
        return R.layout.frg_bind_fail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initTitleBar("绑定失败", true);
        messageView = (TextView) findViewById(R.id.tv_message);
        backBtn = (Button) findViewById(R.id.btn_fail_back);

        backBtn.setOnClickListener(this);

        // Without arguments or a message value, the layout's own text stays in place.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            String message   = paramsBean.getStrParam("message");
            if (message != null){
                messageView.setText(message);
            }
        }

        StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaZhangKaiHu-P", "load");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_fail_back:

                // Closes the whole host activity rather than only this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
