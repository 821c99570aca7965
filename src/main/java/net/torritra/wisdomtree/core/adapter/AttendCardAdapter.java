package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.punch.CardItem;

/**
 * 考勤卡列表：listType 1 为已绑定的卡（可挂失），2 为已挂失的卡（可恢复）；点一行回调 onItemClick。
 */
public class AttendCardAdapter extends BaseListAdapter<CardItem> {
    private final int cardType;
    private final int listType;
    private OnCardActionListener listener;

    /**
     * @param cardType 卡的归属类型（孩子、老师……）
     * @param listType 1 已绑定，2 已挂失
     */
    public AttendCardAdapter(Context context, int cardType, int listType) {
        super(context);
        this.cardType = cardType;
        this.listType = listType;
    }

    public void setOnCardActionListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    public void setCards(List<CardItem> cards) {
        setData(cards);
    }

    public CardItem getCard(int position) {
        return getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListRow row = ListRow.of(context, convertView);
        CardItem card = getItem(position);
        row.title(card.cardNo).subtitle(card.personName);
        row.action(listType == 1 ? "挂失" : "恢复", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (listType == 1) {
                    listener.onLossClick(position);
                } else {
                    listener.onRecoverClick(position);
                }
            }
        });
        row.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(listType, position);
                }
            }
        });
        return row.view;
    }

    public interface OnCardActionListener {
        void onLossClick(int position);

        void onRecoverClick(int position);

        void onItemClick(int type, int position);
    }
}
