/*
 * Shows an introduction page for opening an account of a cached finance type, with an agreement
 * checkbox, a link to a service agreement and a submit button. initView reads money and feeId from
 * the arguments, picks the title and process image by type, and starts loading the protocol URLs,
 * which onClick later uses. Submit launches either a bank-card binding screen or a web view on a
 * built URL, and finishes the host activity in both cases. The agreement link opens the loaded
 * URL, or loads the URLs again and opens the agreement once they arrive.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.WebUrlBuilder;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GeJDOpenRequest;
import net.torritra.wisdomtree.net.bean.GetProtocolRequest;
import net.torritra.wisdomtree.net.bean.GetProtocolResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.GeWebViewAct;

public class OpenAccountIntroduceFrg extends BaseFrg {

    private String money;
    private int feeId;
    private ImageView processImage;
    private Button submitButton;
    private TextView titleText;
    private TextView agreeCheckText, agreementText;
    private boolean agreed;
    private String  shProtocolUrl, zhsProtocolUrl;
    private int financeType;

    @Override
    public int contentView() {
        return R.layout.frg_open_account_introduce;
    }


    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.open_process_introduce, true);

        // All view lookups, listeners and the protocol load sit inside this null check. Without
        // arguments, no views are bound, no listeners are set and nothing is loaded.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            money = paramsBean.getStrParam("money");
            feeId = paramsBean.getIntParam("feeId");

            titleText = (TextView) findViewById(R.id.tv_open_title);
            processImage = (ImageView) findViewById(R.id.iv_process);
            submitButton = (Button) findViewById(com.letv.leskin.R.id.btn_submit);
            agreeCheckText = (TextView) findViewById(R.id.tv_sh_agree);
            agreementText = (TextView) findViewById(R.id.tv_sh_agreement);

            // Cached type 2 or 1 chooses the title text and process image; any other value leaves
            // the layout's own title and image.
            financeType = CacheUtils.getInt(mContext, "financeType");
            if (2 == financeType) { //上海银行
                titleText.setText(getString(R.string.open_sh_bank_title));
                processImage.setImageResource(R.drawable.sh_bank_process);
            } else if (1 == financeType) { //京东
                titleText.setText(getString(R.string.open_jd_title));
                processImage.setImageResource(R.drawable.jd_process);
            }
            // The page starts agreed, so submit is usable at first and the first tap on the agree
            // text switches to unchecked.
            agreed = true;
            agreementText.setOnClickListener(this);
            agreeCheckText.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            // Type 1 only stores the URLs; it opens nothing.
            loadProtocol(1);
        }
    }

    /**
     * Loads the protocol urls; with type 3 the service agreement is opened once loaded.
     */
    private void loadProtocol(final int type) {
        // The school id is sent only when user info exists, and ctype is always 1.
        GetProtocolRequest request = new GetProtocolRequest();
        if (App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
        }
        request.ctype = 1;
        HttpRequester.getInstance().sendData(mContext, ApiUrls.GET_PROTOCOL, request, GetProtocolResult.class, new ResponseCallback<GetProtocolResult>() {
            @Override
            public void onSuccess(GetProtocolResult result) throws Exception {
                // Each success overwrites both URLs. With type 3 the agreement opens only if
                // zhsProtocolUrl is non-null, so a response without it opens nothing.
                if (result.data != null) {
                    shProtocolUrl = result.data.shProtocol;
                    zhsProtocolUrl = result.data.zhsProtocol;
                    if(type == 3) {
                        if (zhsProtocolUrl != null) {
                            BundleParamsBean bean = new BundleParamsBean();
                            bean.addParam("web_url", zhsProtocolUrl);
                            bean.addParam("web_title", "示例服务协议");
                            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bean);
                        }
                    }
                }
            }

            // Failures are ignored, so the URLs keep their previous values, and a later agreement
            // tap with no URL starts another load.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.letv.leskin.R.id.btn_submit) {
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("money", money);
            bean.addParam("feeId", feeId);
            // Type 2 goes to BindBankCardFrg with money and feeId; any other type, including 1 and
            // unset values, takes the web flow below.
            if (2 == financeType) {
                ActivityLauncher.startActivityWithParams(mContext, BindBankCardFrg.class, bean);
                getActivity().finish();
            } else {
                // Only userId (when user info exists) and feeId go into the request. WebUrlBuilder
                // turns it into the URL that is passed as "web_url".
                GeJDOpenRequest request = new GeJDOpenRequest();
                if (App.getUserInfo() != null) {
                    request.userId = App.getUserInfo().user_id;
                }
                request.feeId = feeId;
                String url = WebUrlBuilder.buildUrl(mContext, ApiUrls.GE_JD_OPEN, request, true);
                BundleParamsBean bl = new BundleParamsBean();
                bl.addParam("web_url", url);
                ActivityLauncher.startActivityWithParams(mContext, GeWebViewAct.class, bl);
                getActivity().finish();
            }

        } else if (id == R.id.tv_sh_agree) {
            // Each tap flips agreed. Unchecking also disables submit and makes it unclickable, so
            // the btn_submit branch cannot run until the box is checked again.
            if (agreed) {
                agreeCheckText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_checked_off), null, null, null);
                agreed = false;
                submitButton.setBackgroundResource(R.drawable.icon_title_bar_title_selected);
                submitButton.setEnabled(false);
                submitButton.setClickable(false);
            } else {
                agreeCheckText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_checked_on), null, null, null);
                agreed = true;
                submitButton.setBackgroundResource(R.drawable.bg_btn_selected);
                submitButton.setEnabled(true);
                submitButton.setClickable(true);
            }

        } else if (id == R.id.tv_sh_agreement) {
            if (zhsProtocolUrl != null) {
                BundleParamsBean bean = new BundleParamsBean();
                bean.addParam("web_url", zhsProtocolUrl);
                bean.addParam("web_title", "示例服务协议");
                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bean);
            } else {
                loadProtocol(3);
            }
        } else {
            // Ids not handled here go to the base fragment's click handling.
            super.onClick(view);
        }
    }
}
