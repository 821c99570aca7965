package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MachineListResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public ArrayList<MachineListShow> groupList;
    }
}
