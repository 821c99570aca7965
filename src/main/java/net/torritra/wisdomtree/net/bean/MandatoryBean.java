/*
 * Serializable upgrade notice; content, url and obj_str default to empty strings, while
 * auto_upgrade_url and flower_tips default to null.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class MandatoryBean implements Serializable {
    public String content = "";
    public String url = "";
    public String obj_str = "";
    public int mandatory_upgrade;
    public String auto_upgrade_url;
    public String flower_tips;
}
