package net.torritra.wisdomtree.net.bean.punch;

import java.io.Serializable;

public class CardItem implements Serializable {
    public String personName;
    public String cardNo;
    public int schoolId;
}
