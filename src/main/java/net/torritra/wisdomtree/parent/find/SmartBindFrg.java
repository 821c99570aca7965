/*
 * Lets the user bind a device to the current child by scanning a QR code, or open a purchase page
 * in a web view. initView reads the purchase URL from the caller's arguments and wires the back,
 * scan and buy buttons to onClick. The scan button starts CaptureActivity with request code 1006.
 * onActivityResult parses the returned "data" text into a SmartBindRequest with Gson and passes it
 * to bindDevice, which posts the device number and the current child id to the bind endpoint. On a
 * response with data, it opens BindResultFrg with the child and device details and a bindState of
 * 0 or 1; this screen finishes only in the bindState 1 case.
 */
package net.torritra.wisdomtree.parent.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.SmartBindRequest;
import net.torritra.wisdomtree.net.bean.SmartBindStatusResult;
import net.torritra.wisdomtree.net.bean.SmartNetRequest;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

public class SmartBindFrg extends BaseFrg {
    private ImageView backButton;
    private TextView scanButton;
    private TextView buyButton;
    /**
     * Comes from the "buyCMDUrl" argument and stays null when no arguments were passed; it is
     * forwarded unchanged as "web_url" to WebViewDetailAct.
     */
    private String buyUrl;
    @Override
    public int contentView() {
        return R.layout.frg_smart_bind;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean bundle = BundleParamsBean.getParamsBean(getArguments());
        if(bundle != null){
            buyUrl = bundle.getStrParam("buyCMDUrl");
        }
        scanButton = (TextView) findViewById(R.id.btn_scan);
        buyButton = (TextView) findViewById(R.id.btn_buy);
        // The back button id comes from the volley library's R class, and onClick matches it with
        // the same constant.
        backButton = (ImageView) findViewById(com.android.volley.R.id.btn_left);

        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.android.volley.R.id.btn_left:
                getActivity().finish();
                break;
            case R.id.btn_buy:
                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("web_url", buyUrl);
                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundleParamsBean);
                break;
            case R.id.btn_scan:
                Intent intent = new Intent(mContext, CaptureActivity.class);
                // The request code 1006 must match the case in onActivityResult; a result with any
                // other request code passes through that switch without action.
                startActivityForResult(intent, 1006);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanner closed without returning an Intent ends here silently, without any toast.
        if(data == null){
            return;
        }
        String result = data.getStringExtra("data");
        // A missing or empty "data" extra shows the toast before requestCode is checked, so it is
        // shown for any request code.
        if(TextUtils.isEmpty(result)){
           Toast.makeText(mContext, "不是聪明逗的二维码", Toast.LENGTH_SHORT).show();
        }else {
            switch (requestCode) {
                case 1006:
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The scanned text must be JSON for SmartBindRequest; other text is
                        // reported as not being this device's code.
                        SmartBindRequest bindRequest;
                        try {
                            bindRequest = gson.fromJson(result, SmartBindRequest.class);
                        } catch (JsonParseException e) {
                            Toast.makeText(mContext, "不是聪明逗的二维码", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Reached only when Gson parsing did not throw; a parse failure leaves the
                        // switch through the break in the catch block instead.
                        bindDevice(bindRequest);
                    }
                    break;
            }
        }
    }

    private void bindDevice(final SmartBindRequest bindRequest){
        // The loading frame is dismissed in both onSuccess and onFailure, so every completed
        // request clears it.
        showLoadingFrame(LOADING_FRAME_POST);
        SmartNetRequest request = new SmartNetRequest();
        // deviceType 1 is the same value SmartFunnyFrg sends in its own device requests.
        request.deviceType = 1;
        request.deviceNo = bindRequest.deviceNo;
        // The child comes from the global AppConfig.currentChildId, not from the scanned code;
        // only deviceNo is taken from the scan.
        request.childId = AppConfig.currentChildId;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.SMART_BIND_DEVICE, request, SmartBindStatusResult.class, new ResponseCallback<SmartBindStatusResult>() {
            @Override
            public void onSuccess(SmartBindStatusResult result) throws Exception {
                dismissLoadingFrame();
                // A null result or null data only dismisses the loader, leaving the user on this
                // screen with no message.
                if(result != null && result.data != null){
                    BundleParamsBean bundle = new BundleParamsBean();
                    // The whole scanned SmartBindRequest is passed on to BindResultFrg under
                    // "deviceInfo", alongside the child and device fields from the server.
                    bundle.addParam("deviceInfo", bindRequest);
                    bundle.addParam("childHead", result.data.childHead);
                    bundle.addParam("childName", result.data.childName);
                    bundle.addParam("deviceName", result.data.deviceName);
                    bundle.addParam("deviceHead", result.data.deviceHead);
                    // When the server reports isBind, the result screen gets bindState 0 and this
                    // fragment stays open underneath it.
                    if(result.data.isBind){
                        bundle.addParam("bindState", 0);
                        ActivityLauncher.startActivityWithParams(mContext, BindResultFrg.class, bundle);
                    }else{
                        bundle.addParam("bindState", 1);
                        ActivityLauncher.startActivityWithParams(mContext, BindResultFrg.class, bundle);
                        // Only the bindState 1 branch finishes the hosting activity after
                        // launching the result screen.
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                dismissLoadingFrame();
            }
        });
    }
}
