/*
 * Fills one date group's photo grid with thumbnails and select marks, and opens a photo browser on
 * tap. setData also builds a parallel pics list with one CircleV7Article.Pic per photo, in the
 * same order. That list goes to the browser together with the tapped index. Selection lives in
 * each photo's isSelect flag: a tap on the mark flips it and reports to PhotoSelectListener.
 * setSelectAll arms a pending pass that overwrites each flag as its view is drawn.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult;
import net.torritra.wisdomtree.core.circle_common.CircleV7PhotoBrowserAct;

public class CloudAlbumPhotoAdapter extends BaseListAdapter<CloudAlbumListResult.PhotosInfo> {

    private int parentPosition;//父容器的位置

    private boolean selectMode;
    private PhotoSelectListener photoSelectListener;//子项选中状态监听器
    private int groupPosition;//点击选中子View对应的父位置
    /**
     * Target value for the pending pass, used only while pendingSelectAll is true.
     */
    private boolean selectAll;
    /**
     * Set by setSelectAll and cleared when the view for the last position is drawn; until then,
     * each getView overwrites that photo's isSelect.
     */
    private boolean pendingSelectAll;
    /**
     * Mirrors the photos list as Pic objects for the browser intent and is rebuilt on every
     * setData.
     */
    protected ArrayList<CircleV7Article.Pic> pics = null;

    public CloudAlbumPhotoAdapter(Context context) {
        super(context);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setParentPosition(int pp) {
        parentPosition = pp;
    }

    public void setSelectAll(boolean isAll) {
        this.selectAll = isAll;
        pendingSelectAll = true;
        notifyDataSetChanged();
    }

    @Override
    public void setData(ArrayList<CloudAlbumListResult.PhotosInfo> photos) {
        super.setData(photos);
        // The same list instance is reused across calls, so it never holds entries from an earlier
        // group; photos of size 0 leave it empty.
        if (pics == null) {
            pics = new ArrayList<CircleV7Article.Pic>();
        } else {
            pics.clear();
        }
        if (ListUtils.size(photos) > 0) {
            for (CloudAlbumListResult.PhotosInfo pi : photos) {
                pics.add(new CircleV7Article.Pic(pi.url, pi.thumb, pi.url_with_px, pi.resource_id));
            }
        }
    }

    /**
     * Each bind from the parent replaces the listener and the group position that every tap
     * reports.
     */
    public void setPhotoSelectListener(PhotoSelectListener listener, int pos) {
        photoSelectListener = listener;
        groupPosition = pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_cloud_album_gridview, null);
            viewHolder.contentView = (ImageView) convertView.findViewById(R.id.content_iv);
            viewHolder.selectView = (ImageView) convertView.findViewById(R.id.select_iv);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.photo_item_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Sends the whole pics list and the tapped position to CircleV7PhotoBrowserAct for a
        // result. The context must be an Activity, or the cast throws.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
                intent.putExtra("pic_list", pics);
                intent.putExtra("position", position);
                intent.putExtra("show_action", true);
                intent.putExtra("photoFrom", 3);
                intent.putExtra("parentPosition", parentPosition);
                ((Activity)context).startActivityForResult(intent, 183);
            }
        });

        // During a pending pass the photo takes the selectAll value, whichever it is.
        if (pendingSelectAll){
            if(selectAll){
                getItem(position).isSelect = selectAll;
            }else{
                getItem(position).isSelect = selectAll;
            }

            // The pass ends on the last position: with 5 photos, binding position 4 clears the
            // flag.
            if (position == getCount() - 1) {
                pendingSelectAll = false;
            }
        }

        final CloudAlbumListResult.PhotosInfo data = getItem(position);

        if(selectMode){
            viewHolder.selectView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectView.setVisibility(View.INVISIBLE);
        }

        // The mark image follows isSelect even while hidden, so switching selectMode on shows the
        // right state at once.
        if(data.isSelect){
            viewHolder.selectView.setImageResource(R.drawable.icon_choose_pic_selected);
        }else{
            viewHolder.selectView.setImageResource(R.drawable.icon_choose_pic_unselect);
        }

        viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Flips the photo's flag, reports the group, position and new state, then redraws so
              // the mark updates.
              if(getItem(position).isSelect){
                  getItem(position).isSelect = false;
              }else{
                  getItem(position).isSelect = true;
              }
              if(photoSelectListener != null){
                  photoSelectListener.onPhotoSelected(groupPosition,position,getItem(position).isSelect);//对应父类的选择位置，对应子类的选择位置，对应子类被选择与否
              }
              notifyDataSetChanged();
            }
        });
        ImageLoaderHelper.displayImage(viewHolder.contentView, data.thumb, ImageOptions.getInstance().getDefaultOptions());
        return convertView;
    }

    /**
     * Implemented by the parent adapter, which recounts the group after each tap.
     */
    public interface PhotoSelectListener{
        void onPhotoSelected(int groupPosition, int childPosition, boolean isSelected);
    }

    /**
     * Plain view references, filled once per inflated cell.
     */
    class ViewHolder {
        ImageView contentView;
        ImageView selectView;
        RelativeLayout itemLayout;
    }
}
