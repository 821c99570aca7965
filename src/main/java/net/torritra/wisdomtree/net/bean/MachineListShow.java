package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MachineListShow implements Serializable {
    public ArrayList<Machine> machineList;
    public String machineType;

    public static class Machine implements Serializable {
        public String macId;
        public String dropTime;
        public String lineState;
    }
}
