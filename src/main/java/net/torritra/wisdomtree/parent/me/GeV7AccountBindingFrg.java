/*
 * Shows the user's third-party account links (WeChat) in a list and lets the user bind or unbind
 * them. On view setup it fetches the account list, keeps its data block and feeds the rows to the
 * adapter. Tapping an unbound row starts WeChat authorization through ShareHelper, then posts the
 * returned unionid and user name to the bind endpoint and reloads the list. Tapping a bound row
 * asks for confirmation, then either opens password setup for result (request code 100) or posts
 * an unbind request and patches that row in place. The isBinding flag keeps to one
 * authorization-and-bind run at a time, and selectedPosition carries the tapped row into the
 * unbind callback.
 */
package net.torritra.wisdomtree.parent.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GeV7BindRequest;
import net.torritra.wisdomtree.net.bean.GeV7BindResult;
import net.torritra.wisdomtree.net.bean.GeV7UnbindRequest;
import net.torritra.wisdomtree.net.bean.GeV7UnbindResult;
import net.torritra.wisdomtree.net.bean.ThirdAccountListRequest;
import net.torritra.wisdomtree.net.bean.ThirdAccountListResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.AccountBindingAdapter;
import net.torritra.wisdomtree.parent.login.SetupInitFrg;

public class GeV7AccountBindingFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private ListView listView;
    private AccountBindingAdapter adapter;
    /**
     * Data block of the last list response that had at least one entry; its password_status
     * decides the unbind path, and it stays null until such a response arrives.
     */
    private ThirdAccountListResult.DataInfo accountData;
    /**
     * Row of the most recent tap; the unbind success callback edits the adapter item at this
     * index, and it is -1 until the first tap.
     */
    private int selectedPosition = -1;
    // true while no WeChat authorization/bind request is in progress
    private boolean isBinding = true;

    @Override
    public int contentView() {
        return R.layout.frg_account_binding_v7;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("账户绑定", R.drawable.icon_login_v7_back, "");
        listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        // Starts with no rows; loadAccountList supplies them once the server answers.
        adapter = new AccountBindingAdapter(mContext, null);
        listView.setAdapter(adapter);

        loadAccountList();
        SCHelperUtil.getInstance().track_app_browse(mContext, "账号绑定", "", "", "", "");
    }

    private void loadAccountList() {
        ThirdAccountListRequest request = new ThirdAccountListRequest();
        HttpRequester.getInstance().request(mContext, ParentApiUrls.thirdAccountListUrl, request, ThirdAccountListResult.class,
                new ResponseCallback<ThirdAccountListResult>() {
                    @Override
                    public void onSuccess(ThirdAccountListResult result) throws Exception {
                        // A response is acted on only when both error and message are empty;
                        // otherwise nothing is shown. Inside that, code "000" means success and
                        // any other code shows the server's msg text.
                        if (result != null && TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                            if (TextUtils.equals(result.code, "000")) {
                                // An empty or missing list leaves both the adapter rows and
                                // accountData as they were, so a reload that returns nothing keeps
                                // the old view.
                                if (result.data != null && ListUtils.getSize(result.data.list) > 0) {
                                    accountData = result.data;
                                    adapter.setData(result.data.list);
                                }
                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When ClickThrottle reports a repeat within the 2000 window the tap is dropped before
        // selectedPosition changes.
        if (ClickThrottle.isRepeatClick(2000)) {
            return;
        }
        ThirdAccountListResult.ListInfo item = adapter.getItem(position);
        selectedPosition = position;
        if (!item.bind) {
            // The flag is set back to true by every WeChat callback, except when onComplete goes
            // on to bindAccount; then the bind callbacks reset it, so a second tap cannot start a
            // parallel authorization.
            if (isBinding) {
                isBinding = false;
                authorizeWechat();
            }
        } else {
            // On confirm, password_status 0 opens the setup screen with request code 100, 1
            // unbinds at once, and any other value does nothing.
            YesNoDialogV2.newInstance("提示", "确定解除账号与微信的关联吗？", "取消", "解除绑定", 17,
                    new OkCancelListener() {
                        @Override
                        public void ok() {
                            // without a password the user has to set one up before unbinding
                            if (accountData.password_status == 0) {
                                ActivityLauncher.startActivityForResult(getActivity(), SetupInitFrg.class, 100);
                            } else if (accountData.password_status == 1) {
                                unbindAccount();
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    }).showDialog(getFragmentManager(), "");
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's left button closes the hosting activity; every other click is handled by
        // BaseFrg.
        if (v.getId() == com.android.volley.R.id.btn_left) {
            getActivity().finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Only a result intent whose boolean "flag" extra is true reloads the list and
                // confirms the unbind; a cancelled setup or a null intent leaves the list
                // unchanged.
                if (data != null && data.getBooleanExtra("flag", false)) {
                    loadAccountList();
                    Toast.makeText(mContext, "解绑成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void authorizeWechat() {
        ShareHelper.getDefaultInstance().showUser(Wechat.NAME, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Binding needs both the unionid and the user name from the platform store; if
                // either is empty the flag is reset and the user sees no message.
                PlatformDb platformDb = platform.getDb();
                String unionId = platformDb.get("unionid");
                String userName = platformDb.getUserName();
                Log.e("xu", "onCompleter");
                if (!TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(userName)) {
                    bindAccount(unionId, userName);
                } else {
                    isBinding = true;
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("xu", "PlatformActionListener ----->onError");
                // Removing the platform account clears its stored authorization, so the next tap
                // asks the user to authorize again instead of reusing a failed or cancelled one.
                platform.removeAccount(true);
                isBinding = true;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("xu", "onCancel");
                platform.removeAccount(true);
                isBinding = true;
            }
        });
    }

    /**
     * The WeChat unionid is sent as token_id and the logged-in user's mobile number as username;
     * account_type 1 is the same value unbindAccount sends. Success reloads the whole list instead
     * of editing one row.
     */
    public void bindAccount(String token, String nickName) {
        GeV7BindRequest request = new GeV7BindRequest();
        request.token_id = token;
        request.origin_name = nickName;
        request.account_type = 1;
        request.username = App.getUserInfo().mobile;
        HttpRequester.getInstance().request(mContext, ParentApiUrls.bindUrl, request, GeV7BindResult.class,
                new ResponseCallback<GeV7BindResult>() {
                    @Override
                    public void onSuccess(GeV7BindResult result) throws Exception {
                        // Reset on any server answer, success or not, and in onFailure too, so a
                        // failed bind never leaves taps on unbound rows blocked.
                        isBinding = true;
                        if (result != null && TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                            if (TextUtils.equals(result.code, "000")) {
                                loadAccountList();
                                Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        isBinding = true;
                    }
                });
    }

    public void unbindAccount() {
        GeV7UnbindRequest request = new GeV7UnbindRequest();
        request.account_type = 1;
        HttpRequester.getInstance().request(mContext, ParentApiUrls.unbindUrl, request, GeV7UnbindResult.class,
                new ResponseCallback<GeV7UnbindResult>() {
                    @Override
                    public void onSuccess(GeV7UnbindResult result) throws Exception {
                        if (result != null && TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                            if (TextUtils.equals(result.code, "000")) {
                                // The row is updated in place instead of reloading: it is marked
                                // unbound and its nickname is cleared, which shows the row as
                                // unbound once the adapter redraws.
                                adapter.getItem(selectedPosition).bind = false;
                                adapter.getItem(selectedPosition).nickname = "";
                                adapter.notifyDataSetChanged();
                                Toast.makeText(mContext, "解绑成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // A network failure on unbind is ignored, so the row keeps its bound state.
                    @Override
                    public void onFailure(int errorCode, Object msg) {
                    }
                });
    }
}
