/*
 * Cloud album list response. data.contents groups photos by time, and each group has a selectAll
 * flag. Each photo carries its URLs and type along with isSelect, downloadFailed and hdAndOriginal
 * fields.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CloudAlbumListResult extends BaseResultV2 {
    public Data data;

    public class Data {
        public ArrayList<ContentsData> contents;
    }

    public class ContentsData {
        public String time;
        public ArrayList<PhotosInfo> photos;
        public boolean selectAll;
    }

    public class PhotosInfo {
        public String url;
        public String resource_id;
        public String url_with_px;
        public String thumb;
        public String create_time;
        public int type;
        public boolean isSelect;// 是否选中
        public boolean downloadFailed;// 是否下载失败
        public int hdAndOriginal;// 1:高清 2:原图
    }
}
