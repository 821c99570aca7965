/*
 * Serializable child details: name, sex, type, stage, picture, and a birth date split into year,
 * month and day.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.io.Serializable;

public class ChildReq implements Serializable {
    public String sChildName;
    public int iSex;
    public int iType_id;
    public int iYear;
    public int iMonth;
    public int iDay;
    public int iStages;
    public String sPic;
}
