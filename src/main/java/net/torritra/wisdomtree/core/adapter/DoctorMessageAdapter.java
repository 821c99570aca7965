package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.ProblemInfoResult;

/**
 * 在线问诊的对话：医生的回复带医生头像和名字，自己的问题标“我”；图片、语音显示为提示文字。
 */
public class DoctorMessageAdapter extends android.widget.BaseAdapter {
    /** 医生发的 */
    public static final int CONTENT_DOCTOR = 1;

    private final Context context;
    private ProblemInfoResult.ResultData resultData;
    private ArrayList<ProblemInfoResult.ResultData.DetailInfo> details = new ArrayList<>();

    public DoctorMessageAdapter(Context context) {
        this.context = context;
    }

    public void setResultData(ProblemInfoResult.ResultData resultData) {
        this.resultData = resultData;
    }

    public void setDetails(ArrayList<ProblemInfoResult.ResultData.DetailInfo> details) {
        this.details = details == null ? new ArrayList<ProblemInfoResult.ResultData.DetailInfo>() : details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemInfoResult.ResultData.DetailInfo detail = details.get(position);
        ListRow row = ListRow.of(context, convertView);
        boolean fromDoctor = detail.contentType == CONTENT_DOCTOR;
        if (fromDoctor && resultData != null && !TextUtils.isEmpty(resultData.doctorImage)) {
            row.image(resultData.doctorImage);
        } else {
            row.icon.setVisibility(View.GONE);
        }
        String name = fromDoctor ? (resultData == null ? "医生" : resultData.doctorName) : "我";
        String text = "";
        if (detail.content != null) {
            if ("image".equals(detail.content.type)) {
                text = "[图片]";
            } else if ("audio".equals(detail.content.type)) {
                text = "[语音]";
            } else {
                text = detail.content.text;
            }
        }
        return row.title(name).subtitle(text).extra(detail.createTime).view;
    }
}
