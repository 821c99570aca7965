package net.torritra.wisdomtree.net.bean;

public class EvaluateResult extends BaseResult {
    public int result;
}
