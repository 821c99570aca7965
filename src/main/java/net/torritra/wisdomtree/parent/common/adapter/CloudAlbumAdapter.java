/*
 * Lists cloud album photos grouped by date, each row holding a nested grid backed by a
 * CloudAlbumPhotoAdapter and a select-all toggle. The shared state is each group's selectAll flag
 * and each photo's isSelect flag. Photo taps in a grid call back here to recount the group and
 * update the toggle text. The toggle pushes its state down through setSelectAll on that grid's
 * adapter. Changes reach the SelectionListener as either a single-photo change or a whole-group
 * change.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.bean.CloudAlbumListResult;

public class CloudAlbumAdapter extends BaseListAdapter<CloudAlbumListResult.ContentsData> {

    /**
     * Controls whether every row shows its select marks and toggle; changing it redraws all rows.
     */
    private boolean selectMode;
    private SelectionListener selectionListener;
    /**
     * Scratch value for the latest toggle click; the group's own selectAll flag holds the lasting
     * state.
     */
    private boolean selectAllState;
    /**
     * -1 means no group is waiting for a reset; otherwise the row bound at this position clears
     * its selectAll on its next getView.
     */
    private int pendingSelectAllPosition = -1;

    public CloudAlbumAdapter(Context context) {
        super(context);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setPendingSelectAllPosition(int groupPosition) {
        this.pendingSelectAllPosition = groupPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_cloud_album, null);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.selectAllView = (TextView) convertView.findViewById(R.id.tv_all_select);
            viewHolder.photoGrid = (InternalGridView) convertView.findViewById(R.id.gv_album);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CloudAlbumListResult.ContentsData data = getItem(position);
        viewHolder.dateView.setText(data.time);

        // The grid's adapter is created once per inflated row, then reused and refilled with this
        // group's photos whenever the row is recycled.
        CloudAlbumPhotoAdapter photoAdapter = (CloudAlbumPhotoAdapter) viewHolder.photoGrid.getAdapter();
        if (photoAdapter == null) {
            photoAdapter = new CloudAlbumPhotoAdapter(context);
            viewHolder.photoGrid.setAdapter(photoAdapter);
        }
        photoAdapter.setData(data.photos);
        // Parent and group positions are set on every bind because a recycled grid may have served
        // another group.
        photoAdapter.setParentPosition(position);
        photoAdapter.setSelectMode(selectMode);
        photoAdapter.setPhotoSelectListener(new CloudAlbumPhotoAdapter.PhotoSelectListener() {
            @Override
            public void onPhotoSelected(int groupPosition, int childPosition, boolean isSelected) {
                // Counts photos whose isSelect differs from the new state, so zero means the whole
                // group now matches. With 4 photos and 3 selected, selecting the fourth gives 0:
                // the toggle switches to unselect-all and selectAll becomes true.
                int unSelectCount = 0;
                for (int i = 0; i < getItem(groupPosition).photos.size(); i++) {
                    if (getItem(groupPosition).photos.get(i).isSelect != isSelected) {
                        unSelectCount++;
                    }
                }
                if (isSelected) {
                    if (unSelectCount == 0) {
                        viewHolder.selectAllView.setText(R.string.unselect_all);
                        getItem(groupPosition).selectAll = true;
                    } else {
                        viewHolder.selectAllView.setText(R.string.select_all);
                    }
                } else {
                    getItem(groupPosition).selectAll = false;
                    viewHolder.selectAllView.setText(R.string.select_all);
                }

                // A count of zero reports a whole-group change instead of a single photo. This
                // happens both when the last photo is selected and when the last selected photo is
                // cleared.
                if (unSelectCount == 0) {
                    if (selectionListener != null) {
                        selectionListener.onSelectAllChanged(groupPosition, isSelected);
                    }
                } else {
                    if (selectionListener != null) {
                        selectionListener.onPhotoSelected(groupPosition, childPosition, isSelected);
                    }
                }
            }
        }, position);

        // 取消全选按钮
        if (pendingSelectAllPosition == position) {
            // The pending position is consumed here so the reset applies once. Because it runs
            // before the selectMode block, that block then shows the cleared flag.
            pendingSelectAllPosition = -1;
            viewHolder.selectAllView.setText(R.string.select_all);
            getItem(position).selectAll = false;
        }

        // The toggle text follows the group's selectAll flag; INVISIBLE keeps the toggle's layout
        // space while it is hidden.
        if (selectMode) {
            viewHolder.selectAllView.setVisibility(View.VISIBLE);
            if (data.selectAll) {
                viewHolder.selectAllView.setText(R.string.unselect_all);
            } else {
                viewHolder.selectAllView.setText(R.string.select_all);
            }
        } else {
            viewHolder.selectAllView.setVisibility(View.INVISIBLE);
        }

        viewHolder.selectAllView.setTag(photoAdapter);
        viewHolder.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the group's flag and pushes it to this row's grid, taken from the tag set
                // above, which marks every photo on its next draw.
                if (getItem(position).selectAll) {
                    selectAllState = false;
                } else {
                    selectAllState = true;
                }

                getItem(position).selectAll = selectAllState;
                CloudAlbumPhotoAdapter adapter = (CloudAlbumPhotoAdapter) viewHolder.selectAllView.getTag();
                adapter.setSelectAll(selectAllState);
                selectionListener.onSelectAllChanged(position, selectAllState);
                // Redraws all rows so the toggle text shows the new flag.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView dateView;
        TextView selectAllView;
        InternalGridView photoGrid;
    }

    /**
     * Receives selection changes by group position. onSelectAllChanged is also used when a single
     * tap leaves a whole group uniformly selected or unselected.
     */
    public interface SelectionListener {
        void onPhotoSelected(int groupPosition, int childPosition, boolean isSelected);
        void onSelectAllChanged(int groupPosition, boolean isSelected);
    }
}
