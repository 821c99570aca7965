package net.torritra.wisdomtree.core.adapter;

import android.content.Context;

import net.torritra.utils.base.BaseListAdapter;

/**
 * 消息页特别消息（政务通知等）列表的基类。
 */
public abstract class SpecialMsgAdapter<T> extends BaseListAdapter<T> {

    public SpecialMsgAdapter(Context context) {
        super(context);
    }
}
