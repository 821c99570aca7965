package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class MeiQiaResult extends BaseResult {
    public String meiqia_url;
    public Word word;

    public static class Word implements Serializable {
        public int version;
        public String word_url;
    }
}
