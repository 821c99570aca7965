package net.torritra.qupai.sdk.editvideo.effects.control;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页底部的特效列表：标签 0 滤镜、1 音乐，点击后回调选中的特效
 */
public class EffectsController {
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private EffectStore effectStore;
    private EffectSelectListener listener;
    private RecyclerView listView;
    private final List<EffectInfo> effects = new ArrayList<>();
    private EffectType currentType;

    public EffectsController(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void setEffectStore(EffectStore effectStore) {
        this.effectStore = effectStore;
    }

    public void setOnEffectSelectListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    public void showTab(int index) {
        currentType = index == 0 ? EffectType.FILTER_EFFECT : EffectType.AUDIO_MIX;
        effects.clear();
        if (effectStore != null) {
            effects.addAll(effectStore.loadEffects(activity, currentType));
        }
        ensureList();
        listView.getAdapter().notifyDataSetChanged();
    }

    private void ensureList() {
        if (listView != null) {
            return;
        }
        listView = new RecyclerView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        listView.setBackgroundColor(0xCC000000);
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
                TextView view = new TextView(activity);
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                view.setGravity(Gravity.CENTER);
                view.setTextSize(12);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                final EffectInfo info = effects.get(position);
                TextView view = (TextView) holder.itemView;
                view.setText(info.name);
                boolean applied = effectStore != null && effectStore.getLastApplyId(info.type) == info.id;
                view.setTextColor(applied ? 0xFF28D19D : Color.WHITE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (effectStore != null) {
                            effectStore.setLastApplyId(info.type, info.id);
                        }
                        listView.getAdapter().notifyDataSetChanged();
                        if (listener != null) {
                            info.weightOnly = false;
                            listener.onEffectSelected(info);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return effects.size();
            }
        });
        // 放在编辑页内容区底部
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = (int) (56 * activity.getResources().getDisplayMetrics().density);
        content.addView(listView, params);
    }
}
