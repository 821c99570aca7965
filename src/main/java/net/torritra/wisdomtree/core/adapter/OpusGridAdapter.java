package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.SchoolStudentOpusResult;

/**
 * 幼儿作品宫格（行布局由调用方给出，图片放在 grid_image_core 里）。
 */
public class OpusGridAdapter extends BaseListAdapter<SchoolStudentOpusResult.Opus> {
    private final int layoutRes;

    public OpusGridAdapter(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    public SchoolStudentOpusResult.Opus getOpus(int position) {
        return getItem(position);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, layoutRes, null);
        }
        ImageLoaderHelper.displayImage((ImageView) convertView.findViewById(R.id.grid_image_core), getItem(position).url,
                ImageOptions.getInstance().getDefaultOptions());
        return convertView;
    }
}
