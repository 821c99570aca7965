/*
 * Response that extends BaseResult for a list of feed entries. Data carries a total count and the
 * entries. Each entry mixes post fields (title, pictures, comment and like counts), live-stream
 * fields (stream ids, publish, playback and RTMP URLs, room title, cover) and an optional ad
 * banner.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GrowListResult extends BaseResult {
    public ReData data;

    public class ReData {
        /**
         * Count is a separate field, not computed from list, so it need not equal list.size().
         */
        public int count;
        public ArrayList<Recomment> list;

        public class Recomment implements Serializable {
            public int cat_id;
            public String name;
            public int id;
            public String title;
            public int wisdomnumber;
            public int wisdomQuantity;
            /**
             * Picture URLs come as an array of any length, or null if none are sent.
             */
            public String[] picUrl;
            public String headSculptureUrl;
            public String introduction;
            public String status;
            public String createdAt;
            public String updatedAt;
            public String stream;
            public String type;
            public String streamId;
            public int joinNum;
            public String chatRoomInfo;
            public String sourceFrom;
            public String linkUrl;
            public String recommendType;
            public int isTop;
            public String rtmpPublishUrl;
            public String playbackUrl;
            public String roomTitle;
            public String liveCover;
            public String liveRtmpUrl;
            /**
             * GoodNum is a string, while commentNum and praiseNum beside it are ints.
             */
            public String goodNum;
            public String hub;
            public int commentNum;
            public int praiseNum;
            public boolean disabled;
            /**
             * Reuses UgcADsResult's banner type, so an entry can carry a whole ad slot, including
             * its Admodel list and reporting maps.
             */
            public UgcADsResult.BannerImg ugcADs;
            public String snapShotImageUrl;
            public String stick;
            public int postType;
            public int payModule;
            public int picType;
        }
    }
}
