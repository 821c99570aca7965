/*
 * Holds a response's nested Word entry (a URL and an integer version) plus one further URL string.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CallMeRes extends BaseResult {
    public Word word;
    public String meiqia_url;

    public class Word{
        public String word_url;
        public int version;
    }
}
