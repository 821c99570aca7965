package net.torritra.wisdomtree.net.bean;

public class BuyOrRenewalsResult extends BaseResult {
    public int payed;
    public String end_date;
    public int owe;
}
