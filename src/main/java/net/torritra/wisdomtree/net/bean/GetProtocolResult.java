package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class GetProtocolResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public String shProtocol;
        public String zhsProtocol;
    }
}
