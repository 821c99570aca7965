package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 医生资料，参数 "doctorId"
 */
public class DoctorInfoFrg extends BaseFrg {

    private static final String DOCTOR_INFO = ApiUrls.baseUrl + "service/v3/doctor/info";

    public static class DoctorInfoRequest extends BaseRequest {
        public String doctorId;
    }

    public static class DoctorInfoResult extends BaseResultV2 {
        public Doctor data;
    }

    public static class Doctor {
        public String doctorName;
        public String doctorImage;
        public String clinicName;   // 科室
        public String levelTitle;   // 职称
        public String hospital;
        public String goodAt;
        public String introduction;
    }

    @Override
    public int contentView() {
        return R.layout.frg_doctor_info;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("医生资料", true);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params == null) {
            return;
        }
        DoctorInfoRequest request = new DoctorInfoRequest();
        request.doctorId = params.getStrParam("doctorId");
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJson(mContext, DOCTOR_INFO, request, DoctorInfoResult.class,
                new ResponseCallback<DoctorInfoResult>() {
                    @Override
                    public void onSuccess(DoctorInfoResult result) {
                        dismissLoadingFrame();
                        if (result != null && result.data != null) {
                            bind(result.data);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    private void bind(Doctor doctor) {
        AvatarLoader.displayAvatar(doctor.doctorImage, (ImageView) findViewById(R.id.iv_doctor_avatar),
                R.drawable.icon_default_man_head);
        ((TextView) findViewById(R.id.tv_doctor_name)).setText(doctor.doctorName);
        ((TextView) findViewById(R.id.tv_doctor_title)).setText(
                (doctor.clinicName == null ? "" : doctor.clinicName + "  ") + (doctor.levelTitle == null ? "" : doctor.levelTitle));
        ((TextView) findViewById(R.id.tv_doctor_hospital)).setText(doctor.hospital);
        ((TextView) findViewById(R.id.tv_doctor_good_at)).setText("擅长：" + (doctor.goodAt == null ? "" : doctor.goodAt));
        ((TextView) findViewById(R.id.tv_doctor_intro)).setText("简介：" + (doctor.introduction == null ? "" : doctor.introduction));
    }
}
