/*
 * Lists failed publish attempts of one kind (dynamic, cook or circle), chosen by the intent's
 * "from" extra (0, 1 or 2), and keeps the list current. onCreate picks the kind and title bar
 * text, asks PublishUtils to mark cached entries as failed, then fills a PublishFailAdapter from
 * getFailedPublishes. onNewIntent and every MessageManager message refill the adapter with the
 * same query for the current kind. The listener is registered under "publish_fail_view" in
 * onCreate and removed under that same key in onDestroy.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PublishFailAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.PublishUtils;

public class PublishFailAct extends BaseFragAct implements MessageManager.Listener {
    private ListView listView;

    private PublishFailAdapter adapter;

    private WeiboPublishLocalBean.PublishFrom publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;

    @Override
    public int contentView() {
        return R.layout.act_publish_fail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // A missing "from" extra defaults to 0, the dynamic list; any value outside 0 to 2
            // keeps the field's initial DYNAMIC kind but sets no title.
            int from = getIntent().getIntExtra("from", 0);

            if (from == 0) {
                publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;
                initTitleBar(R.string.publish_list_title, true);
            } else if (from == 1) {
                publishFrom = WeiboPublishLocalBean.PublishFrom.COOK;
                initTitleBar(R.string.publish_cook_list_title, true);
                // Only the cook list gets this background colour.
                findViewById(R.id.ll_publish_fail_content_layout).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
            } else if (from == 2) {
                publishFrom = WeiboPublishLocalBean.PublishFrom.CIRCLE;
                initTitleBar(R.string.publish_list_title, true);
            }
        }


        // Called before the first getFailedPublishes query, so the list is read after the cache
        // has been marked.
        PublishUtils.getInstance().markFailedFromCache();

        listView = (ListView) findViewById(R.id.ilv_publish_fail);
        adapter = new PublishFailAdapter(mContext, getSupportFragmentManager(), listView, App.getUserInfo());
        listView.setAdapter(adapter);
        adapter.setData(PublishUtils.getInstance().getFailedPublishes(publishFrom));

        // The key must match the one passed to removeListener in onDestroy.
        MessageManager.getInstance().addListener("publish_fail_view", this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the new intent argument, not getIntent(), the activity's stored intent. publishFrom
        // is left unchanged when "from" is outside 0 to 2.
        if (intent != null) {
            int from = intent.getIntExtra("from", 0);

            if (from == 0) {
                publishFrom = WeiboPublishLocalBean.PublishFrom.DYNAMIC;
            } else if (from == 1) {
                publishFrom = WeiboPublishLocalBean.PublishFrom.COOK;
            } else if (from == 2) {
                publishFrom = WeiboPublishLocalBean.PublishFrom.CIRCLE;
            }
        }
        adapter.setData(PublishUtils.getInstance().getFailedPublishes(publishFrom));
    }

    @Override
    public void refershNewMsg(int code, Object param) {
        // Ignores code and param: any message triggers a full reload for the current publishFrom.
        adapter.setData(PublishUtils.getInstance().getFailedPublishes(publishFrom));
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so MessageManager stops calling refershNewMsg on this
        // activity.
        MessageManager.getInstance().removeListener("publish_fail_view");
        super.onDestroy();
    }
}
