/*
 * Shows a read-only, full-screen pager over a PictureBean list passed in the Intent as "pic_list",
 * opened at the "mPosition" page. photoFrom is passed through to PhotoBrowserAdapter.
 */
package net.torritra.utils.media.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import java.util.ArrayList;

import net.torritra.utils.base.BaseFragAct;
import net.torritra.utils.media.R;
import net.torritra.widget.NoTouchErrorViewPager;

public class BasePhotoBrowserAct extends BaseFragAct {
    protected NoTouchErrorViewPager pager;
    protected PhotoBrowserAdapter adapter;
    protected int position;
    protected ArrayList<PictureBean> pictures = null;
    protected int photoFrom = 0;//来源页面

    @Override
    public int contentView() {
        return R.layout.act_base_photo_browser;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 获取参数
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("mPosition", 0);
            // Unchecked cast, so the extra must really hold an ArrayList of PictureBean.
            pictures = (ArrayList<PictureBean>) intent.getSerializableExtra("pic_list");
            photoFrom = intent.getIntExtra("photoFrom", 0);
        }

        // 预览页面
        pager = findViewById(R.id.vp_photo_browser);
        // 可以左右划多张
        pager.setOffscreenPageLimit(2);
        // Without a list no adapter is set and the pager stays empty. position is not checked
        // against the list size here.
        if (pictures != null) {
            adapter = new PhotoBrowserAdapter(mContext, pictures, photoFrom);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
        }
    }


}
