/*
 * Shows a web page whose title bar buttons are driven by the page through handleJsAction and
 * showTitlebarRightBtn. pageMode holds the state: in mode 2 a share icon opens a ShareTetradDialog
 * with page-supplied data, in mode 1 a text button loads pushUrl with the user id, and in mode 3 a
 * cancel icon finishes the screen. Every finished page load resets the mode to 3, so a page must
 * send its action again after loading to keep its buttons. updateTitleBar applies a mode on the UI
 * thread.
 */
package net.torritra.wisdomtree.core.act;

import android.view.View;
import android.widget.ImageView;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class KindergartenServiceWebAct extends BaseWebViewDetailAct {
    //页面模式，默认正常模式,2为分享模式,1为跳转模式
    private int pageMode = 3;
    /**
     * title, shareUrl, shareContent, thumbPic and pushUrl are filled from the page's JSON and read
     * when a button is tapped.
     */
    private String title;
    private String shareUrl;
    private String shareContent;
    private String thumbPic;
    private String pushUrl;

    private ShareTetradDialog shareDialog;


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_right_btn) {//此处两个按钮互换,跳转
            // In mode 1 the button loads pushUrl with the current user's id appended as a query
            // parameter, e.g. ".../a" becomes ".../a?user_id=7". With no user info the tap does
            // nothing, and other modes pass the tap to the base class.
            if (pageMode == 1) {
                if (App.getUserInfo() != null) {
                    webView.loadUrl(pushUrl + "?user_id=" + App.getUserInfo().user_id);
                }
            } else {
                super.onClick(v);
            }
        } else if (i == R.id.btn_right) {//此处两个按钮互换,分享
            // Outside mode 2 this button carries the cancel icon, so tapping it closes the screen.
            if (pageMode == 2) {
                showVipActivityDialog();
            } else {
                finish();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onUrlLoaded(String url) {
        // 加载结束后开始更新按钮等
        pageMode = 3;
        updateTitleBar(pageMode);
    }

    /**
     * webView中自定义交互
     *
     * @param actionType java调用JavaScript事件类别
     * @param jsonData   java调用JavaScript事件数据
     */
    public void handleJsAction(String actionType, String jsonData) {
        try {
            // A null jsonData is ignored for every action type, including "default".
            if (jsonData != null) {
                if ("default".equals(actionType)) {
                    pageMode = 3;
                    updateTitleBar(pageMode);
                } else {
                    // getString throws when a key is missing, and the catch then leaves pageMode
                    // and the title bar as they were. Any fields read before the missing key have
                    // already been updated, though.
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if ("share".equals(actionType)) {
                        title = jsonObject.getString("title");
                        thumbPic = jsonObject.getString("img");
                        shareContent = jsonObject.getString("content");
                        shareUrl = jsonObject.getString("shareUrl");
                        pageMode = 2;
                        updateTitleBar(pageMode);
                    } else if ("pushUrl".equals(actionType)) {
                        title = jsonObject.getString("title");
                        pushUrl = jsonObject.getString("url");
                        pageMode = 1;
                        updateTitleBar(pageMode);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page sets the title bar's right button: title is the action type ("share", "pushUrl"
     * or "default") and value its JSON data.
     */
    public void showTitlebarRightBtn(String title, String value) {
        handleJsAction(title, value);
    }

    public void showVipActivityDialog() {
        // The listener reads the fields when a platform is tapped, so it shares the latest data
        // the page sent.
        shareDialog = new ShareTetradDialog(mContext, new  ShareTetradDialog.OnShareListener() {
            @Override
            public void onShare(String platform) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.platform = platform;
                    shareBean.title = title;
                    shareBean.content = shareContent;
                    shareBean.thumb_pic = thumbPic;
                    shareBean.share_url = shareUrl;
                    ShareHelper.getInstance(mContext).share(mContext, shareBean);

            }
        });
        if (!shareDialog.isVisible()) {
            shareDialog.showDialog(getSupportFragmentManager(), "Share_Dialog");
        }
    }

    //根据页面模式更改titleBar显示的按钮
    public void updateTitleBar(final int pageMode) {
        // The view changes are posted to the UI thread so the method can be called from other
        // threads. The parameter, not the field, decides the layout.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageMode == 2) {
                    ((ImageView) findViewById(R.id.btn_left)).setImageResource(R.drawable.icon_back);
                    ((ImageView) findViewById(R.id.btn_right)).setImageResource(R.drawable.icon_share_school);
                    findViewById(R.id.btn_right_btn).setVisibility(View.GONE);
                    findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
                } else if (pageMode == 1) {
                    // Mode 1 rebuilds the title bar with the page's title as the right-hand text,
                    // then shows btn_right_btn in place of btn_right.
                    initTitleBar(webTitle, R.drawable.icon_back, title);
                    findViewById(R.id.btn_right_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_right).setVisibility(View.GONE);
                } else {
                    ((ImageView) findViewById(R.id.btn_left)).setImageResource(R.drawable.icon_back);
                    ((ImageView) findViewById(R.id.btn_right)).setImageResource(R.drawable.icon_cancel);
                    findViewById(R.id.btn_right_btn).setVisibility(View.GONE);
                    findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
