package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.StudyBean;

/**
 * 音视频课程的节目列表，正在播放的高亮。
 */
public class StudyListAdapter extends BaseListAdapter<StudyBean> {

    public StudyListAdapter(Context context) {
        super(context);
    }

    public StudyBean getStudy(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyBean study = getItem(position);
        ListRow row = ListRow.of(context, convertView).title(study.study_name).extra(study.isPlaying ? "播放中" : null);
        row.title.setTextColor(study.isPlaying ? Color.parseColor("#28d19d") : Color.parseColor("#333333"));
        return row.view;
    }
}
