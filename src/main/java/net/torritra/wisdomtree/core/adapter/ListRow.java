package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.R;

/**
 * 本包列表适配器共用的一行（item_list_core）：勾选框、图标、标题、副标题、右侧文字和右侧按钮。
 */
class ListRow {
    final View view;
    final CheckBox check;
    final ImageView icon;
    final TextView title;
    final TextView subtitle;
    final TextView extra;
    final TextView action;

    private ListRow(View view) {
        this.view = view;
        check = (CheckBox) view.findViewById(R.id.list_check_core);
        icon = (ImageView) view.findViewById(R.id.list_icon_core);
        title = (TextView) view.findViewById(R.id.list_title_core);
        subtitle = (TextView) view.findViewById(R.id.list_subtitle_core);
        extra = (TextView) view.findViewById(R.id.list_extra_core);
        action = (TextView) view.findViewById(R.id.list_action_core);
        view.setTag(this);
    }

    /**
     * 复用 convertView 的行，没有就新建
     */
    static ListRow of(Context context, View convertView) {
        if (convertView != null && convertView.getTag() instanceof ListRow) {
            return (ListRow) convertView.getTag();
        }
        return new ListRow(View.inflate(context, R.layout.item_list_core, null));
    }

    ListRow title(CharSequence text) {
        title.setText(text);
        return this;
    }

    ListRow subtitle(CharSequence text) {
        show(subtitle, text);
        return this;
    }

    ListRow extra(CharSequence text) {
        show(extra, text);
        return this;
    }

    ListRow action(CharSequence text, View.OnClickListener listener) {
        show(action, text);
        action.setOnClickListener(listener);
        return this;
    }

    ListRow image(String url) {
        icon.setVisibility(View.VISIBLE);
        ImageLoaderHelper.displayImage(icon, url, ImageOptions.getInstance().getDefaultOptions());
        return this;
    }

    ListRow checked(boolean checked) {
        check.setVisibility(View.VISIBLE);
        check.setChecked(checked);
        return this;
    }

    private static void show(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
