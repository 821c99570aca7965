package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.FeedBackRequest;

/**
 * 意见反馈：填写内容后连同设备信息一起提交
 */
public class FeedBackFrg extends BaseFrg {

    private static final String FEED_BACK = ApiUrls.baseUrl + "service/v3/system/feedback";
    private static final int MAX_LENGTH = 500;

    private EditText contentInput;
    private TextView tipText;

    @Override
    public int contentView() {
        return R.layout.frg_feed_back;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("意见反馈", true);
        contentInput = (EditText) findViewById(R.id.et_feed_back);
        tipText = (TextView) findViewById(R.id.tv_feed_back_tip);
        findViewById(R.id.btn_feed_back_submit).setOnClickListener(this);
    }

    /**
     * 输入框下方的提示文字
     */
    public void setTipText(int resId) {
        tipText.setText(resId);
        tipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_feed_back_submit) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.length() > MAX_LENGTH) {
            Toast.makeText(mContext, "反馈内容不能超过" + MAX_LENGTH + "字", Toast.LENGTH_SHORT).show();
            return;
        }
        FeedBackRequest request = new FeedBackRequest();
        request.init(mContext);
        request.content = content;
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, FEED_BACK, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        Toast.makeText(mContext, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }
}
