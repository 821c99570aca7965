package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class CardGrowthADsResult extends BaseResult {
    public ArrayList<BannerADsResult.BannerImg> data;
}
