package net.torritra.wisdomtree.core.frg;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleV7ReportFrg;

/**
 * 网页文章下的评论举报，参数 commentId、reportUserId
 */
public class ReportFrg extends CircleV7ReportFrg {

    @Override
    protected int getTargetType(BundleParamsBean params) {
        return 1;
    }

    @Override
    protected void fillReport(ReportRequest request, BundleParamsBean params) {
        request.target_type = 1;
        if (params != null) {
            request.target_id = params.getStrParam("commentId");
            request.report_user_id = params.getIntParam("reportUserId", 0);
            request.circle_id = "";
            request.create_time = "";
        }
    }
}
