package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;

/**
 * 会员礼包里的礼品图片宫格。
 */
public class GiftBagAdapter extends BaseListAdapter<VipGiftBagResult.MyPackage.GiftBagItem> {

    public GiftBagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_image_core, null);
        }
        ImageLoaderHelper.displayImage((ImageView) convertView.findViewById(R.id.grid_image_core), getItem(position).url,
                ImageOptions.getInstance().getDefaultOptions());
        return convertView;
    }
}
