package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SmartAlbumResult extends BaseResult {
    public SmartAlbumData data;

    public static class SmartAlbumData implements Serializable {
        public ArrayList<SmartAlbumData.SmartAlbumInfo> classifys;
        public String buyCMDUrl;
        public String childImg;
        public String childName;
        public ArrayList<SmartChildInfoResult.SmartChildInfo.MenuInfo> menus;

        public static class SmartAlbumInfo implements Serializable {
            public String classifyIconUrl;
            public String classifyName;
            public ArrayList<SmartAlbumData.SmartAlbumInfo.AlbumData> albums;

            public static class AlbumData implements Serializable {
                public String resourceCoverUrl;
                public String resourceName;
                public String albumDetailUrl;
            }
        }
    }
}
