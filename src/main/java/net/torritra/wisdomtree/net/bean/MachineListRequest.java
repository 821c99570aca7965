package net.torritra.wisdomtree.net.bean;

public class MachineListRequest extends BaseRequest {
    public int schoolId;
}
