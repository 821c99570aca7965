package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.punch.CardItem;

/**
 * 绑卡页的卡片列表：adapterType 1 为已绑定（可挂失、解绑），2 为已挂失（可恢复、解绑）。
 */
public class TieCardAdapter extends BaseListAdapter<CardItem> {
    private final int bindType;
    private final int adapterType;
    private OnCardOperateListener listener;

    public TieCardAdapter(Context context, int bindType, int adapterType) {
        super(context);
        this.bindType = bindType;
        this.adapterType = adapterType;
    }

    public void setOnCardOperateListener(OnCardOperateListener listener) {
        this.listener = listener;
    }

    public CardItem getCardItem(int position) {
        return getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListRow row = ListRow.of(context, convertView);
        CardItem card = getItem(position);
        row.title(card.cardNo).subtitle(card.personName);
        row.extra(adapterType == 1 ? "挂失" : "恢复");
        row.extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (adapterType == 1) {
                    listener.onLossClick(position);
                } else {
                    listener.onRecoverClick(position);
                }
            }
        });
        row.action("解绑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnbindClick(position, adapterType);
                }
            }
        });
        return row.view;
    }

    public interface OnCardOperateListener {
        void onLossClick(int position);

        void onRecoverClick(int position);

        void onUnbindClick(int position, int adapterType);
    }
}
