package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class InParkApplyResult extends BaseResult {

    public static class ParkApply implements Serializable {
    }
}
