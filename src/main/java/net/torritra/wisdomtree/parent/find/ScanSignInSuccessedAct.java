/*
 * Shows a finished check-in: the list header holds the check-in photo with the punch time across
 * its bottom, and each row shows a checked-in child with the count still remaining. All three
 * inputs are intent extras set by ScanSelectChildrenAct: imageUrl, punchTime and the Serializable
 * childList. Confirming and pressing back both just finish the screen.
 */
package net.torritra.wisdomtree.parent.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.b.c.d;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.SquareLayout;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.parent.common.bean.ScanChildInfoResult.DataBean;

public class ScanSignInSuccessedAct extends BaseFragAct {

    private ListView listView;
    private String imageUrl;
    private String punchTime;

    @Override
    public int contentView() {
        return R.layout.act_scan_signin_successed;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(getString(R.string.title_scan_signin_successed), true);

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageUrl");
        punchTime = intent.getStringExtra("punchTime");
        // Unchecked cast of the ArrayList of DataBean put under "childList".
        ArrayList<DataBean> childList = (ArrayList<DataBean>)
                intent.getSerializableExtra("childList");

        listView = findViewById(R.id.list_view);

        // The header row sits above the adapter's rows.
        View header = buildHeaderView();
        listView.addHeaderView(header);
        listView.setAdapter(new ChildListAdapter(this, childList));
    }

    private View buildHeaderView() {
        // The square wraps both the photo and the time bar; the photo fills it, center-cropped,
        // using disk-cached display options.
        SquareLayout squareLayout = new SquareLayout(this);
        squareLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = ImageOptions.getInstance()
                .getDiskCachedOptions(new d(DensityUtils.dp2px(mContext, 6.0F), ImageView.ScaleType.CENTER_CROP));
        ImageLoaderHelper.displayImage(imageView, imageUrl, imageOptions);
        squareLayout.addView(imageView);

        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.bg_scan_success_date);
        // The time bar is 35 dp high, spans the width and is pinned to the bottom with a
        // RelativeLayout rule; added after the photo, it is drawn over it in white 12 sp centred
        // text, which may be empty when the server sent no punch time.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 35.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(this, net.torritra.utils.R.color.color_ffffff));
        squareLayout.addView(textView);

        textView.setText(punchTime);

        FrameLayout bgLayout = new FrameLayout(this);
        // 10 dp of bottom padding on the outer frame separates the header from the first row.
        bgLayout.setPadding(0, 0, 0, DensityUtils.dp2px(this, 10.0F));
        //listView.addHeaderView()需要外层布局信息
        bgLayout.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        bgLayout.addView(squareLayout);

        return bgLayout;
    }

    /**
     * Takes a View to fit a click handler; onBackPressed passes null, so the argument must stay
     * unused.
     */
    public void confirm(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as confirm.
        confirm(null);
    }

    class ChildListAdapter extends BaseListAdapter<DataBean> {

        public ChildListAdapter(Context context, ArrayList<DataBean> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // One row per child; ListView counts the header row on its own.
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_scan_signin_successed, parent, false);
                holder = new ChildViewHolder();
                holder.avatarView = convertView.findViewById(R.id.iv_child_avatar);
                holder.nameView = convertView.findViewById(R.id.tv_child_name);
                holder.numView = convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            DataBean bean = data.get(position);

            AvatarLoader.displayAvatar(bean.avatar, holder.avatarView,
                    R.drawable.icon_default_baby_head);
            holder.nameView.setText(bean.childName);
            // useNum already includes this check-in, so a child with totalNum 20 whose useNum
            // became 5 shows 15.
            holder.numView.setText(String.valueOf(bean.totalNum - bean.useNum));

            return convertView;
        }

        class ChildViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView numView;
        }
    }
}
