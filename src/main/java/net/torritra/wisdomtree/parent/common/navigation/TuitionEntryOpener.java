/*
 * Fetches account info for the current user's school, caches its financeType and status, and opens
 * the tuition page those values select. Two entry points share this routing.
 * openTuitionWithLoading can show a loading dialog and starts pages with plain calls. openTuition
 * shows no dialog and adds NEW_TASK and CLEAR_TOP flags to every start. It also passes paystyle 3
 * to the payment page.
 */
package net.torritra.wisdomtree.parent.common.navigation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AccountInfoRequest;
import net.torritra.wisdomtree.net.bean.AccountInfoResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.circle.classcircle.ApplyOpenWebViewAct;
import net.torritra.wisdomtree.parent.circle.classcircle.GeTuitionAct;
import net.torritra.wisdomtree.parent.circle.classcircle.PaytuitionfeeFrg;

/**
 * 学费入口
 */
public class TuitionEntryOpener {

    /**
     * The LoadingDialog is shown and dismissed only when manager is non-null, and it is dismissed
     * on success and failure alike.
     */
    public static void openTuitionWithLoading(final Context context, final FragmentManager manager) {
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        if (manager != null) {
            loadingDialog.showDialog(manager, "Loading");
        }
        AccountInfoRequest request = new AccountInfoRequest();
        // Without user info the request goes out with schoolId left at its default.
        if (App.getUserInfo() != null) request.schoolId = App.getUserInfo().school_id;
        HttpRequester.getInstance().sendData(context, ApiUrls.accountInfoUrl, request, AccountInfoResult.class,
                new ResponseCallback<AccountInfoResult>() {
                    @Override
                    public void onSuccess(AccountInfoResult result) {
                        if (manager != null) {
                            loadingDialog.dismissDialog();
                        }
                        // Null data opens nothing and leaves both cached values unchanged.
                        if (result.data != null) {
                            int financeType = result.data.financeType;
                            int status = result.data.status;
                            // Both values are cached under "financeType" and "geFinanceStatus"
                            // before routing, even when no page ends up opening.
                            CacheUtils.saveInt(context, "financeType", financeType);
                            CacheUtils.saveInt(context, "geFinanceStatus", status);
                            // Routing: type 0 opens the familyNoOpenUrl web page if the URL is
                            // non-empty, 1 opens PaytuitionfeeFrg, 3 depends on status, and any
                            // other type opens nothing.
                            if (financeType == 0) {
                                if (!TextUtils.isEmpty(result.data.familyNoOpenUrl)) {
                                    BundleParamsBean paramsBean = new BundleParamsBean();
                                    paramsBean.addParam("web_url", result.data.familyNoOpenUrl);
                                    // The web page receives its URL, the school_tuition string as
                                    // title and noRightShow true as bundle parameters.
                                    paramsBean.addParam("web_title", context.getString(R.string.school_tuition));
                                    paramsBean.addParam("noRightShow", true);
                                    ActivityLauncher.startActivityWithParams(context, ApplyOpenWebViewAct.class, paramsBean);
                                }
                            } else if (financeType == 1) {
                                ActivityLauncher.startActivity(context, PaytuitionfeeFrg.class);
                            } else if (financeType == 3) {
                                // For type 3, status 3 or 7 opens GeTuitionAct, while 4 or 8 opens
                                // nothing. Any other status uses the web-page fallback, so status
                                // 5 with an empty URL also opens nothing.
                                if (status == 3 || status == 7) {
                                    ActivityLauncher.startActivity(context, GeTuitionAct.class);
                                } else if (status == 4 || status == 8) {
                                    // 这两种状态不打开任何页面
                                } else {
                                    if (!TextUtils.isEmpty(result.data.familyNoOpenUrl)) {
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("web_url", result.data.familyNoOpenUrl);
                                        paramsBean.addParam("web_title", context.getString(R.string.school_tuition));
                                        paramsBean.addParam("noRightShow", true);
                                        ActivityLauncher.startActivityWithParams(context, ApplyOpenWebViewAct.class, paramsBean);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int requestCode, Object result) {
                        if (manager != null) {
                            loadingDialog.dismissDialog();
                        }
                    }
                });
    }

    /**
     * Same request and routing without a dialog. FLAG_ACTIVITY_NEW_TASK on each start lets a
     * non-Activity context launch these pages, and CLEAR_TOP reuses an existing instance in the
     * stack.
     */
    public static void openTuition(final Context context) {
        AccountInfoRequest request = new AccountInfoRequest();
        if (App.getUserInfo() != null) request.schoolId = App.getUserInfo().school_id;
        HttpRequester.getInstance().sendData(context, ApiUrls.accountInfoUrl, request, AccountInfoResult.class,
                new ResponseCallback<AccountInfoResult>() {
                    @Override
                    public void onSuccess(AccountInfoResult result) {
                        if (result.data != null) {
                            int financeType = result.data.financeType;
                            int status = result.data.status;
                            CacheUtils.saveInt(context, "financeType", financeType);
                            CacheUtils.saveInt(context, "geFinanceStatus", status);
                            if (financeType == 0) {
                                if (!TextUtils.isEmpty(result.data.familyNoOpenUrl)) {
                                    BundleParamsBean paramsBean = new BundleParamsBean();
                                    paramsBean.addParam("web_url", result.data.familyNoOpenUrl);
                                    paramsBean.addParam("web_title", context.getString(R.string.school_tuition));
                                    paramsBean.addParam("noRightShow", true);
                                    ActivityLauncher.startActivityWithParamsAndFlags(context, ApplyOpenWebViewAct.class, paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                            } else if (financeType == 1) {
                                // Unlike openTuitionWithLoading, type 1 passes paystyle 3 in the
                                // bundle to PaytuitionfeeFrg.
                                BundleParamsBean paramsBean = new BundleParamsBean();
                                paramsBean.addParam("paystyle", 3);
                                ActivityLauncher.startActivityWithParamsAndFlags(context, PaytuitionfeeFrg.class, paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else if (financeType == 3) {
                                if (status == 3 || status == 7) {
                                    // GeTuitionAct is started through its own static helper, which
                                    // receives the same flags.
                                    GeTuitionAct.startActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else if (status == 4 || status == 8) {
                                    // 这两种状态不打开任何页面
                                } else {
                                    if (!TextUtils.isEmpty(result.data.familyNoOpenUrl)) {
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("web_url", result.data.familyNoOpenUrl);
                                        paramsBean.addParam("web_title", context.getString(R.string.school_tuition));
                                        paramsBean.addParam("noRightShow", true);
                                        ActivityLauncher.startActivityWithParamsAndFlags(context, ApplyOpenWebViewAct.class, paramsBean, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    }
                                }
                            }
                        }
                    }

                    // Failures are silent: no page opens and nothing is cached.
                    @Override
                    public void onFailure(int requestCode, Object result) {

                    }
                });
    }

}
