/*
 * Callback that reports an action on one circle message item, with the tapped view and its list
 * position.
 */
package com.torvetia.publicmodule.mycircle.callback;

import android.view.View;

import com.torvetia.publicmodule.module.bean.result.CircleMessageRes;

public interface CircleMessageActionListener {
    void onMessageItemAction(View v, CircleMessageRes.CircleMessageItem messageItem, int position);
}
