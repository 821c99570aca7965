/*
 * Lists growth records, one item_grow_height row each, showing the record date as MM-dd, an age
 * text derived from the signed-in user's birthday and the record date, a reference value, and the
 * measured value. The units are cm when growType is 1 and kg otherwise.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.HeightRep;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.App;

public class HeightAdapter extends BaseListAdapter<HeightRep.Data> {
    /**
     * 1 selects centimetre output with child_height; any other value selects kilograms with
     * child_weight.
     */
    private int growType;

    public HeightAdapter(Context context, int type) {
        super(context);
        this.growType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grow_height, null);
            viewHolder = new ViewHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_grow_date);
            viewHolder.ageView = (TextView) convertView.findViewById(R.id.tv_grow_age);
            viewHolder.referenceView = (TextView) convertView.findViewById(R.id.tv_grow_reference);
            viewHolder.heightView = (TextView) convertView.findViewById(R.id.tv_grow_height);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HeightRep.Data data = getItem(position);

        //日期
        viewHolder.dateView.setText(DateUtils2.formatDateString(data.create_time, "MM-dd"));

        //年龄
        if (DateUtils.isBefore(App.getUserInfo().birthday,
                data.create_time.substring(0, data.create_time.indexOf(" ")))) {
            // The record date comes after the birthday here. The date part of create_time, meaning
            // everything before its first space, is diffed from the birthday, and the three
            // returned values fill birthdate2. create_time must contain a space, because indexOf
            // would return -1 and substring would throw.
            int[] date = DateUtils.getDateDiff(App.getUserInfo().birthday,
                    data.create_time.substring(0, data.create_time.indexOf(" ")));
            viewHolder.ageView.setText(String.format(context.getResources().getString(R.string.birthdate2), date[0], date[1], date[2]));
        } else {
            // Otherwise the diff runs the other way, from the record date to the birthday, so the
            // earlier date is always the first argument.
            int[] older = DateUtils.getDateDiff(data.create_time.substring(0, data.create_time.indexOf(" ")), App.getUserInfo().birthday);
            // When the first element is 0 or less, birthdate3 is filled with the second and third
            // elements. Otherwise birthdate4 takes the first and second and drops the third.
            if (older[0] <= 0) {
                viewHolder.ageView.setText(String.format(context.getResources().getString(R.string.birthdate3), older[1], older[2]));
            } else {
                viewHolder.ageView.setText(String.format(context.getResources().getString(R.string.birthdate4), older[0], older[1]));
            }
        }

        // 参考
        if (growType == 1) {
            // "--" is shown as is, and any other value gets the unit appended, for example "50"
            // becomes "50cm".
            viewHolder.referenceView.setText(data.refer.equals("--") ? data.refer : data.refer + "cm");
            // A reference of "0" replaces the text just set with child_height formatted around
            // "--".
            if (data.refer.equals("0")) {
                viewHolder.referenceView.setText(context.getString(R.string.child_height, "--"));
            }

            // 具体身高
            viewHolder.heightView.setText(data.num + "cm");
        } else {
            // Mirrors the height branch using kg and child_weight.
            viewHolder.referenceView.setText(data.refer.equals("--") ? data.refer : data.refer + "kg");
            if (data.refer.equals("0")) {
                viewHolder.referenceView.setText(context.getString(R.string.child_weight, "--"));
            }

            viewHolder.heightView.setText(data.num + "kg");
        }
        // Set on every bind whatever the mode, so every row's value shows in color_28d19d.
        viewHolder.heightView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
        return convertView;
    }

    private class ViewHolder {
        TextView dateView;
        TextView ageView;
        TextView referenceView;
        TextView heightView;
    }
}
