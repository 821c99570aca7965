package net.torritra.wisdomtree.core.feedmedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineListResult;

/**
 * 喂药申请单列表：申请人、喂药时间、内容，未读的标“新”
 */
public class FeedMedicineAdapter extends BaseListAdapter<FeedMedicineListResult.FeedInfo> {

    public FeedMedicineAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_coreb_text, null);
        }
        FeedMedicineListResult.FeedInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(info.full_name);
        ((TextView) convertView.findViewById(R.id.item_content)).setText(info.content);
        ((TextView) convertView.findViewById(R.id.item_time)).setText("喂药时间：" + (info.feed_time == null ? "" : info.feed_time));
        TextView extra = (TextView) convertView.findViewById(R.id.item_extra);
        extra.setText(info.is_new ? "新" : "");
        extra.setTextColor(0xffff5a5a);
        return convertView;
    }
}
