package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.bean.ZhhListResult;

/**
 * 智慧号主页的作品：行类型 0 为直播 / 视频，1 为专辑，2 为文章（有 stream 的是直播，有文章地址的是文章，其余为专辑）。
 */
public class ZhhWorkAdapter extends android.widget.BaseAdapter {
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_ARTICLE = 2;

    private final Context context;
    private ArrayList<ZhhListResult.WorkData> works = new ArrayList<>();

    public ZhhWorkAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<ZhhListResult.WorkData> getWorks() {
        return works;
    }

    public void setWorks(ArrayList<ZhhListResult.WorkData> works) {
        this.works = works == null ? new ArrayList<ZhhListResult.WorkData>() : works;
    }

    public void addWorks(List<ZhhListResult.WorkData> more) {
        if (more != null) {
            works.addAll(more);
        }
    }

    public ZhhListResult.WorkData getWork(int position) {
        return works.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ZhhListResult.WorkData work = works.get(position);
        if (work.stream != null) {
            return TYPE_LIVE;
        }
        return android.text.TextUtils.isEmpty(work.articleUrl) ? TYPE_ALBUM : TYPE_ARTICLE;
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZhhListResult.WorkData work = works.get(position);
        ListRow row = ListRow.of(context, convertView);
        if (work.stream != null) {
            String state = "1".equals(work.stream.status) ? "直播中" : "回放";
            return row.image(work.stream.liveCover).title(work.stream.roomTitle)
                    .subtitle(work.stream.createTimeStr).extra(state).view;
        }
        row.icon.setVisibility(View.GONE);
        return row.title(work.title).subtitle(null).extra(getItemViewType(position) == TYPE_ALBUM ? "专辑" : null).view;
    }
}
