/*
 * Shows a mixed list of nearby parents and nearby circles from a single list of
 * NearbyPatriarchRep.UserInfo entries. getItemViewType sorts each entry by its dataType text, and
 * getViewTypeCount reports the two types so the list only recycles a row into an entry of the same
 * type. getView inflates or reuses the matching layout and holder, then fills it. Parent rows show
 * sex, avatar, distance with the last login day, status, child age and signature. Circle rows show
 * name, area, member count, signature and logo. setAge turns a birthday into the age label or
 * hides it.
 */
package com.torvetia.publicmodule.nearby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.nearby.bean.NearbyPatriarchRep;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarView;

/**
 * 附近家长和圈子的列表
 */
public class PatriarchAdapter extends BaseListAdapter<NearbyPatriarchRep.UserInfo> {
    /**
     * Type ids 0 and 1 must stay below viewTypeCount, and getView tests type 0 by its literal
     * value when inflating.
     */
    public int viewTypeCount = 2;
    public int parentViewType = 0;
    public int circleViewType = 1;

    public PatriarchAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatriarchViewHolder patriarchViewHolder = null;
        CircleViewHolder circleViewHolder = null;
        NearbyPatriarchRep.UserInfo userInfo = getItem(position);
        int viewType = getItemViewType(position);
        // The type decides the layout and holder. Because recycling keeps the types apart, the tag
        // of a reused view is the holder class cast here.
        if (convertView == null) {
            if (viewType == 0) {
                patriarchViewHolder = new PatriarchViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.nearby_patriarch_item_one, null);
                patriarchViewHolder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_head);
                patriarchViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                patriarchViewHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance_time);
                patriarchViewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
                patriarchViewHolder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
                patriarchViewHolder.kindergartenText = (TextView) convertView.findViewById(R.id.tv_kindergarten);
                patriarchViewHolder.signatureText = (TextView) convertView.findViewById(R.id.tv_signature);
                convertView.setTag(patriarchViewHolder);
            } else {
                circleViewHolder = new CircleViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.nearby_patriarch_item_two, null);
                circleViewHolder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_head);
                circleViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                circleViewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_location);
                circleViewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
                circleViewHolder.signatureText = (TextView) convertView.findViewById(R.id.tv_signature);
                convertView.setTag(circleViewHolder);
            }
        } else if (viewType == parentViewType) {
            patriarchViewHolder = (PatriarchViewHolder) convertView.getTag();
        } else {
            circleViewHolder = (CircleViewHolder) convertView.getTag();
        }

        if (viewType == parentViewType) {
            int maleRes = R.drawable.ico_male;
            int femaleRes = R.drawable.ico_female;
            // sex 1 and any value other than 2 get the male icon; only 2 gets the female icon.
            if (userInfo.sex == 1) {
                patriarchViewHolder.sexIcon.setImageResource(maleRes);
            } else if (userInfo.sex == 2){
                patriarchViewHolder.sexIcon.setImageResource(femaleRes);
            } else {
                patriarchViewHolder.sexIcon.setImageResource(maleRes);
            }
            patriarchViewHolder.nameText.setText(userInfo.username);
            // The default avatar is chosen differently: only sex 1 gets the man head, so a sex of
            // 0 shows the male icon with the female default head.
            if (userInfo.sex == 1) {
                AvatarLoader.displayAvatar(userInfo.head, patriarchViewHolder.avatarView, R.drawable.icon_default_man_head);
            } else {
                AvatarLoader.displayAvatar(userInfo.head, patriarchViewHolder.avatarView, R.drawable.icon_default_feman_head);
            }
            // Nothing is written when last_login_time is empty. Otherwise the row shows the
            // distance, a "  |  " separator and the date formatted as yyyy-MM-dd. It shows 未知
            // instead of the date when formatting with the full pattern yields empty text.
            if (!TextUtils.isEmpty(userInfo.last_login_time)) {
                if(!TextUtils.isEmpty(DateUtils2.format(userInfo.last_login_time, "yyyy-MM-dd HH:mm:ss"))){
                    patriarchViewHolder.distanceText.setText(userInfo.distance+"  |  "+DateUtils2.format(userInfo.last_login_time, "yyyy-MM-dd"));
                }else {
                    patriarchViewHolder.distanceText.setText(userInfo.distance+"  |  "+"未知");
                }
            }
            // A status equal to the exact pregnancy text is shortened and the age is hidden. Any
            // other status is shown as is, with the age computed from child_birthday.
            if (userInfo.status.equals("怀孕/备孕中")) {
                patriarchViewHolder.kindergartenText.setText("怀孕中");
                patriarchViewHolder.ageText.setVisibility(View.GONE);
            } else {
                patriarchViewHolder.kindergartenText.setText(userInfo.status);
                patriarchViewHolder.ageText.setVisibility(View.VISIBLE);
                setAge(patriarchViewHolder.ageText, userInfo.child_birthday);
            }
            // Only the exact empty string gets the grey placeholder; a null signature is passed to
            // setText.
            if (!TextUtils.equals(userInfo.signature,"")) {
                patriarchViewHolder.signatureText.setText(userInfo.signature);
            } else {
                patriarchViewHolder.signatureText.setText("还未设置个性签名哦");
                patriarchViewHolder.signatureText.setTextColor(context.getResources().getColor(R.color.color_999999));
            }

        } else {
            circleViewHolder.nameText.setText(userInfo.circle_name);
            circleViewHolder.locationText.setText(userInfo.areaname);
            // user_count is shown followed by 人; e.g. 12 becomes "12人".
            circleViewHolder.numberText.setText(userInfo.user_count + "人");
            circleViewHolder.signatureText.setText(userInfo.signature);
            circleViewHolder.avatarView.setUrl(userInfo.circle_logo);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        // A null item counts as a circle row; only a dataType of exactly "parents" gives a parent
        // row.
        NearbyPatriarchRep.UserInfo userInfo = getItem(position);
        if (userInfo == null) {
            return circleViewType;
        }
        if (TextUtils.equals(userInfo.dataType, "parents")) {
            return parentViewType;
        } else {
            return circleViewType;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    class PatriarchViewHolder {
        AvatarView avatarView;
        TextView nameText;
        TextView distanceText;
        ImageView sexIcon;
        TextView ageText;
        TextView kindergartenText;
        TextView signatureText;
    }

    class CircleViewHolder {
        AvatarView avatarView;
        TextView nameText;
        TextView locationText;
        TextView numberText;
        TextView signatureText;
    }

    /**
     * Builds the age label from a yyyy-MM-dd birthday. Empty input, or a birthday starting with
     * 0000-00-00, is not parsed, and any exception from parsing or DateUtils.getAge is swallowed,
     * leaving age empty. The first element of the getAge result becomes the label; e.g. 3 gives
     * "3岁". An empty result, or one containing a minus sign such as -1, hides the view instead.
     */
    public void setAge(TextView ageView, String childBirthStr) {
        String age = "";
        try {
            if (!TextUtils.isEmpty(childBirthStr) && !childBirthStr.startsWith("0000-00-00")) {
                long time = DateUtils.parseDate(childBirthStr, "yyyy-MM-dd").getTime();
                long ageTime[] = DateUtils.getAge(time);
                age = ageTime[0] + "";
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(age) || age.contains("-")) {
            ageView.setVisibility(View.GONE);
        } else {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(age + "岁");
        }
    }
}
