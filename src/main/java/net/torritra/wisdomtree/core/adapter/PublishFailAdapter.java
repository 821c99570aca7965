package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 发布失败的动态：内容、失败原因和时间；可以重新发布，或确认后删除。
 */
public class PublishFailAdapter extends BaseListAdapter<WeiboPublishLocalBean> {
    private final FragmentManager fragmentManager;
    private final ListView listView;
    private final UserInfo userInfo;

    public PublishFailAdapter(Context context, FragmentManager fm, ListView listView, UserInfo userInfo) {
        super(context);
        this.fragmentManager = fm;
        this.listView = listView;
        this.userInfo = userInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WeiboPublishLocalBean bean = getItem(position);
        ListRow row = ListRow.of(context, convertView);
        String content = TextUtils.isEmpty(bean.status) ? "[图片]" : bean.status;
        row.title(EmoticonSpanUtils.toEmoticonText(context, content, row.title.getTextSize()))
                .subtitle(TextUtils.isEmpty(bean.failReason) ? "发布失败" : bean.failReason)
                .extra("删除");
        row.extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YesNoDialogV2.newInstance(null, "确定删除这条未发布的动态吗？", new OkCancelListener() {
                    @Override
                    public void ok() {
                        PublishUtils.getInstance().deletePublish(bean);
                        data.remove(bean);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(fragmentManager, "publish_fail_delete");
            }
        });
        row.action("重发", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.state = WeiboPublishLocalBean.PushlishState.CREATE;
                PublishUtils.getInstance().retryPublish(bean);
                PublishUtils.getInstance().enqueue(bean);
                data.remove(bean);
                notifyDataSetChanged();
            }
        });
        return row.view;
    }
}
