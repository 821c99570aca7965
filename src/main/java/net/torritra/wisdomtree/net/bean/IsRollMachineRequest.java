package net.torritra.wisdomtree.net.bean;

public class IsRollMachineRequest extends BaseRequest {
    public int schoolId;
}
