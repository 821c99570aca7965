package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;

import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.TimeLineActionListener;
import net.torritra.wisdomtree.core.callback.ViewPositionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 时间线（动态）列表；删除可交给 AdapterCallback。
 */
public class TimeLineAdapter extends CircleBaseAdapter {
    private AdapterCallback callback;

    public TimeLineAdapter(Context context, AdapterCallback callback) {
        super(context);
        this.callback = callback;
    }

    public TimeLineAdapter(UserInfo userInfo, Context context, ViewPositionListener listener) {
        super(context);
        this.userInfo = userInfo;
        this.positionListener = listener;
    }

    public TimeLineAdapter(UserInfo userInfo, Context context, TimeLineActionListener listener) {
        super(context);
        this.userInfo = userInfo;
        this.actionListener = listener;
    }

    @Override
    protected void onDeleteClick(View v, int position, TimeLineResult.Condition condition) {
        super.onDeleteClick(v, position, condition);
        if (callback != null) {
            callback.delete(condition);
        }
    }

    public interface AdapterCallback {
        void delete(TimeLineResult.Condition condition);
    }
}
