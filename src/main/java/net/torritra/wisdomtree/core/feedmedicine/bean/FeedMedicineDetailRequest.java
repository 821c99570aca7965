package net.torritra.wisdomtree.core.feedmedicine.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class FeedMedicineDetailRequest extends BaseRequest {

    public long feed_medicine_id;
}
