package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.bean.SchoolNewsResult;

/**
 * 园所新闻列表：封面、标题和时间。
 */
public class NewsAdapter extends android.widget.BaseAdapter {
    private final Context context;
    private List<SchoolNewsResult.News> newsList = new ArrayList<>();

    public NewsAdapter(Context context) {
        this.context = context;
    }

    public List<SchoolNewsResult.News> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<SchoolNewsResult.News> newsList) {
        this.newsList = newsList == null ? new ArrayList<SchoolNewsResult.News>() : newsList;
    }

    public SchoolNewsResult.News getNewsItem(int position) {
        return newsList.get(position);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolNewsResult.News news = newsList.get(position);
        ListRow row = ListRow.of(context, convertView);
        if (news.pic == null || news.pic.length() == 0) {
            row.icon.setVisibility(View.GONE);
        } else {
            row.image(news.pic);
        }
        return row.title(news.title).subtitle(news.create_time).view;
    }
}
