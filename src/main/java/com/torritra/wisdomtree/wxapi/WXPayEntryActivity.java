package com.torritra.wisdomtree.wxapi;

import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;

/**
 * 微信支付结果页（微信按 应用包名.wxapi.WXPayEntryActivity 回调）
 */
public class WXPayEntryActivity extends WXPayEntryBaseActivity {
}
