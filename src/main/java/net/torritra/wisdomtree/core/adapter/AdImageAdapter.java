package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.utils.CircleCacheManager;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

/**
 * 圈子信息流里的多图广告：每张图显示时按圈子上报一次曝光，点击由调用方处理。
 */
public class AdImageAdapter extends BaseListAdapter<BannerADsResult.BannerImg> {
    private final String circleId;

    public AdImageAdapter(Context context, List<BannerADsResult.BannerImg> ads, String circleId) {
        super(context, ads);
        this.circleId = circleId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_image_core, null);
        }
        BannerADsResult.BannerImg ad = getItem(position);
        ImageLoaderHelper.displayImage((ImageView) convertView.findViewById(R.id.grid_image_core), ad.url,
                ImageOptions.getInstance().getDefaultOptions());
        CircleCacheManager.getInstance().reportShow(context, ad, circleId);
        return convertView;
    }
}
