/*
 * Lists a circle's locally queued posts with their publishing state and keeps them in step with
 * PublishUtils through its listener callbacks. initView and onResume load the circle's publishes
 * into the adapter and register this fragment as the CIRCLE listener; onDestroy unregisters it
 * only if it is still the registered one. Callbacks find rows through positionMap, an index from
 * localId to row that is rebuilt after inserts, removals and successes, and they update state or
 * progress in place. A tappable banner appears while more than one CIRCLE publish has failed and
 * opens PublishFailAct.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PublishFailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.generalparent.circle.PublishListAdapter;
import net.torritra.wisdomtree.core.utils.PublishUtils;

public class CircleV7PublishListFrg extends BaseFrg implements PublishUtils.PublishListener {
    private PublishListAdapter adapter;
    private String circleId;
    private int circleType;
    /**
     * Maps localId to its adapter row. Any change to the adapter's rows makes it stale until
     * rebuildPositionMap runs, so every lookup also bound-checks the position.
     */
    private HashMap<String, Integer> positionMap = new HashMap<>();
    private RelativeLayout failLayout;
    private TextView failTipsView;
    private InternalListView failListView;
    private View divider;

    @Override
    public int contentView() {
        return R.layout.frg_publish_list;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        divider = findViewById(R.id.view_line);
        failLayout = (RelativeLayout)findViewById(R.id.rl_publish_fail);
        failListView = (InternalListView) findViewById(R.id.ilv_publish_fail);
        failTipsView = (TextView)findViewById(R.id.tv_publish_fail_tips);
        Bundle bundle = getArguments();
        if (null == bundle) {
            // Without arguments the fragment shows circle "0", and circleType keeps its default of
            // 0.
            circleId = "0";
        } else {
            // A missing "circle_id" leaves circleId null, which the Add branch treats as "show
            // every new publish".
            circleId = bundle.getString("circle_id");
            circleType = bundle.getInt("circle_type");
        }
        adapter = new PublishListAdapter(mContext, getFragmentManager(), failListView, App.getUserInfo());
        failListView.setAdapter(adapter);
        adapter.setData(PublishUtils.getInstance().getCirclePublishes(WeiboPublishLocalBean.PublishFrom.CIRCLE, circleId, circleType));
        rebuildPositionMap();
        // 注册监听
        PublishUtils.getInstance().addListener(WeiboPublishLocalBean.PublishFrom.CIRCLE.name(), this);
        updateFailLayoutVisibility();

        failLayout.setOnClickListener(this);
        failTipsView.setText(R.string.publish_fail_tips_2);

    }

    // 半层显示失败数据
    public void updateFailLayoutVisibility() {
        int failCount = PublishUtils.getInstance().countFailed(WeiboPublishLocalBean.PublishFrom.CIRCLE);
        // The banner needs more than one failure. With 2 failures it shows and the divider hides;
        // at 1 or 0 they swap back. Checking the current visibility makes repeated calls change
        // nothing.
        if (failCount > 1 && failLayout.getVisibility() == View.GONE) {
            failLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else if (failCount <= 1 && failLayout.getVisibility() == View.VISIBLE) {
            failLayout.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_publish_fail) {
            Intent intent = new Intent(mContext, PublishFailAct.class);
            intent.putExtra("from", 2);
            mContext.startActivity(intent);
        }
        // The parent handler still runs after the banner tap is handled.
        super.onClick(v);
    }

    @Override
    public void onAction(PublishUtils.PublishListener.PublishAction action, WeiboPublishLocalBean bean) {
        if (PublishUtils.PublishListener.PublishAction.REFRESH == action) {
            updateFailLayoutVisibility();
            adapter.setData(PublishUtils.getInstance().getCirclePublishes(WeiboPublishLocalBean.PublishFrom.CIRCLE, circleId, circleType));
        } else if (PublishUtils.PublishListener.PublishAction.Add == action) {
            // Filter trace for circle "5" of type 10: empty circle_ids with circle_id "5" passes;
            // ["-1"] is dropped unless circleType is 99; ["3","5"] passes; ["3"] is dropped. A
            // passing item is inserted at row 0, which shifts every row down, hence the map
            // rebuild.
            if (bean != null) {
                //未指定圈子id时不过滤
                if (TextUtils.isEmpty(circleId)) {
                    adapter.addItem(0, bean);
                    rebuildPositionMap();
                } else {
                    //没有圈子id列表时比较单个圈子id
                    if (ListUtils.size(bean.circle_ids) == 0 && (!TextUtils.equals(bean.circle_id, circleId))) {
                        return;
                    }
                    //圈子id为-1时只在类型99的圈子显示
                    if (ListUtils.size(bean.circle_ids) == 1 && TextUtils.equals(bean.circle_ids.get(0), "-1") && circleType != 99) {
                        return;
                    }
                    //其它情况需包含当前圈子id
                    if (ListUtils.size(bean.circle_ids) >= 1 && !TextUtils.equals(bean.circle_ids.get(0), "-1") && !bean.circle_ids.contains(circleId)) {
                        return;
                    }
                    adapter.addItem(0, bean);
                    rebuildPositionMap();
                }
            }
        } else if (PublishUtils.PublishListener.PublishAction.DELETE == action) {
            updateFailLayoutVisibility();
            // 删除
            if (!positionMap.containsKey(bean.localId)) {
                return;
            }
            int position = positionMap.get(bean.localId);
            if (position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            adapter.removeItem(position);
            rebuildPositionMap();
        } else if (PublishUtils.PublishListener.PublishAction.RETRY == action) {
            updateFailLayoutVisibility();
            if (!positionMap.containsKey(bean.localId)) {
                return;
            }
            int position = positionMap.get(bean.localId);
            if (position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            WeiboPublishLocalBean publishInfo = adapter.getItem(position);
            // Copies the retried state onto the adapter's own item and resets the shown progress
            // to 0.
            publishInfo.state = bean.state;
            adapter.updatePublishProgress(position, bean.state, 0);
        }
    }

    @Override
    public void onProgress(WeiboPublishLocalBean info, int progress) {
        if (!positionMap.containsKey(info.localId)) {
            return;
        }

        int position = positionMap.get(info.localId);
        if (position < 0 || position > adapter.getCount() - 1) {
            return;
        }

        WeiboPublishLocalBean publishInfo = adapter.getItem(position);
        publishInfo.state = WeiboPublishLocalBean.PushlishState.INPROGRESS;
        adapter.updatePublishProgress(position, WeiboPublishLocalBean.PushlishState.INPROGRESS, progress);
    }

    @Override
    public void onSuccess(WeiboPublishLocalBean info) {
        if (!positionMap.containsKey(info.localId)) {
            updateFailLayoutVisibility();
            return;
        }

        int position = positionMap.get(info.localId);
        if (position < 0 || position > adapter.getCount() - 1) {
            return;
        }

        WeiboPublishLocalBean publishInfo = adapter.getItem(position);
        publishInfo.state = WeiboPublishLocalBean.PushlishState.SUC;
        adapter.updatePublishProgress(position, WeiboPublishLocalBean.PushlishState.SUC, 0);
        rebuildPositionMap();
        updateFailLayoutVisibility();
    }

    @Override
    public void onFail(WeiboPublishLocalBean info) {
        // The banner is refreshed whether or not the failed item is shown here, since countFailed
        // covers every CIRCLE publish.
        if (!positionMap.containsKey(info.localId)) {
            updateFailLayoutVisibility();
            return;
        }

        int position = positionMap.get(info.localId);
        if (position < 0 || position > adapter.getCount() - 1) {
            return;
        }

        WeiboPublishLocalBean publishInfo = adapter.getItem(position);
        publishInfo.state = WeiboPublishLocalBean.PushlishState.FAIL;
        adapter.updatePublishProgress(position, WeiboPublishLocalBean.PushlishState.FAIL, 0);
        updateFailLayoutVisibility();
    }

    /**
     * Clears the map and refills it in adapter order; if two rows share a localId, the later row
     * wins.
     */
    public void rebuildPositionMap() {
        int count = adapter.getCount();
        positionMap.clear();
        for (int position = 0; position < count; position++) {
            WeiboPublishLocalBean info = adapter.getItem(position);
            positionMap.put(info.localId, position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PublishUtils.PublishListener listener = PublishUtils.getInstance().getListener(WeiboPublishLocalBean.PublishFrom.CIRCLE.name());
        // Reloads and re-registers only when this fragment is no longer the registered CIRCLE
        // listener, because it would have missed callbacks while another listener or none was
        // registered.
        if (null == listener || listener != this) {
            adapter.setData(PublishUtils.getInstance().getCirclePublishes(WeiboPublishLocalBean.PublishFrom.CIRCLE, circleId, circleType));
            rebuildPositionMap();
            // 注册监听
            PublishUtils.getInstance().addListener(WeiboPublishLocalBean.PublishFrom.CIRCLE.name(), this);
            updateFailLayoutVisibility();
        }
    }

    @Override
    public void onDestroy() {
        PublishUtils.PublishListener listener = PublishUtils.getInstance().getListener(WeiboPublishLocalBean.PublishFrom.CIRCLE.name());
        // Removes the registration only when it is this fragment, so a listener registered later
        // by another screen is kept.
        if (null != listener && listener == this) {
            PublishUtils.getInstance().removeListener(WeiboPublishLocalBean.PublishFrom.CIRCLE.name());
        }
        super.onDestroy();
    }
}
