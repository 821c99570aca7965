package net.torritra.qupai.sdk.importvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.common.project.Project;

import java.util.List;

/**
 * 草稿工程横向列表（按顺序编号显示），点击回调工程
 */
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.Holder> {

    public interface OnProjectClickListener {
        void onProjectClick(View v, Project project, int position);
    }

    private final Context context;
    private final List<Project> projects;
    private final boolean multiSelect;
    private OnProjectClickListener listener;
    private int selected = 0;

    public ProjectAdapter(Context context, List<Project> projects, boolean multiSelect) {
        this.context = context;
        this.projects = projects;
        this.multiSelect = multiSelect;
    }

    public void setOnProjectClickListener(OnProjectClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Project project = projects.get(position);
        ((TextView) holder.itemView).setText("草稿" + (position + 1));
        holder.itemView.setBackgroundColor(position == selected ? 0xFF28D19D : 0xFF444444);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (!multiSelect) {
                    selected = pos;
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onProjectClick(v, project, pos);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
