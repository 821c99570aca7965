package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class ZhhAlbumBean implements Serializable {
    public int albumId;
    public int wisId;
    public String albumTitle;
}
