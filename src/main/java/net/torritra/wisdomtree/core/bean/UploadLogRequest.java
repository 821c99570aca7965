/*
 * Request fields for uploading logs. Entries travel as a list of strings or as one string, and the
 * inner Content and Extend classes describe the shape of one entry.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.RequestCfgBean;

public class UploadLogRequest extends RequestCfgBean {
    public int uid;
    public String log_type;
    public String key;
    public ArrayList<String> content;
    public String contentStr;

    /**
     * Non-static inner class, so creating one needs an enclosing UploadLogRequest instance.
     */
    public class Content {
        public String timestamp;
        public String element;
        public String event;
        public Extend extend;
    }

    public class Extend {
        public String c_id;
        public String c_content;
        public int c_pid;

    }
}
