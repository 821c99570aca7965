/*
 * Loading response with a loading image, an AppUpdate block in ver, and a beta update flag,
 * timestamp and description.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class LoadingResult extends BaseResult {

    public String loading_img;
    public AppUpdate ver;
    public boolean beta_update_flag;
    public long beta_update_timestamp;
    public String beta_update_description;

    /**
     * Update details: version text, tips, a mandatory_upgrade int, download and auto-upgrade urls,
     * an ippart string list, srcip and host.
     */
    public class AppUpdate {
        public String version;
        public String description;
        public String flower_tips;
        public String download_url;
        public int mandatory_upgrade;
        public String auto_upgrade_url;
        public ArrayList<String> ippart;
        public String srcip;
        public String host;
    }
}
