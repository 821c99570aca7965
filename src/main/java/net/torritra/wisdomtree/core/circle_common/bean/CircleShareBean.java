/*
 * Serializable payload for sharing an article link: ids, picture, url, title and subtitle, plus
 * circle and comment types.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;

public class CircleShareBean implements Serializable{
    public String article_id;
    public String circle_id;
    public String link_pic;
    public String link_url;
    public String link_title;
    public String link_sub_title;
    /**
     * Stays 0 unless the caller sets it.
     */
    public int  is_share_to_circle = 0;
    public int circle_type;

    public int commentType;

    public int articleId;
}
