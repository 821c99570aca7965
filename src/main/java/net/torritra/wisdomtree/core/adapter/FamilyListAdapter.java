package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.bean.FamilyListResult;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;

/**
 * 家人列表（旧版 FamilyListResult.Family 或 V6 的 Family）：编辑 / 解绑模式下每人后面有“解除”，
 * 确认后回调 onSelect(位置)。
 */
public class FamilyListAdapter extends android.widget.BaseAdapter {
    private final Context context;
    /** 当前用户能否邀请（会员 / 可邀请） */
    private final boolean canInvite;
    private final OnSelectListener listener;
    private final FragmentManager fragmentManager;
    private List<?> families = new ArrayList<>();
    private boolean editable;
    private int familyCount;
    private int number;

    public FamilyListAdapter(Context context, boolean canInvite, OnSelectListener listener, FragmentManager fm) {
        this.context = context;
        this.canInvite = canInvite;
        this.listener = listener;
        this.fragmentManager = fm;
    }

    public void setData(List<?> families) {
        this.families = families == null ? new ArrayList<>() : families;
    }

    public List<?> getData() {
        return families;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFamily(int position) {
        return position >= 0 && position < families.size() ? (T) families.get(position) : null;
    }

    public void setFamilyCount(int count) {
        this.familyCount = count;
    }

    public void setCount(int count) {
        setFamilyCount(count);
    }

    /**
     * 还可以邀请的人数
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public void setInviteNumber(int number) {
        setNumber(number);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setUnbindMode(boolean unbindMode) {
        setEditable(unbindMode);
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public Object getItem(int position) {
        return families.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListRow row = ListRow.of(context, convertView);
        Object family = families.get(position);
        if (family instanceof FamilyListResultV6.Family) {
            FamilyListResultV6.Family v6 = (FamilyListResultV6.Family) family;
            String name = !TextUtils.isEmpty(v6.nickname) ? v6.nickname
                    : v6.user_info != null ? v6.user_info.name : v6.to_mobile;
            row.image(v6.icon).title(TextUtils.isEmpty(v6.call) ? name : v6.call + "  " + name).subtitle(v6.status);
        } else if (family instanceof FamilyListResult.Family) {
            FamilyListResult.Family old = (FamilyListResult.Family) family;
            row.title(old.to_mobile).subtitle(old.user_info == null ? "邀请中" : null);
        }
        row.extra(position == 0 && canInvite && number > 0 ? "还可邀请" + number + "人" : null);
        row.action(editable ? "解除" : null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnbind(position);
            }
        });
        return row.view;
    }

    private void confirmUnbind(final int position) {
        YesNoDialogV2.newInstance("提示", "确定解除与该家人的关系吗？", new OkCancelListener() {
            @Override
            public void ok() {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }

            @Override
            public void cancel() {
            }
        }).showDialog(fragmentManager, "family_unbind");
    }
}
