/*
 * Serializable set of values for a circle: type, province and city ids, name, introduction, id,
 * property and a token.
 */
package com.torvetia.publicmodule.module.bean;

import java.io.Serializable;

public class CreateCircleBean implements Serializable {
    public String type;
    public String provinceid;
    public String cityid;
    public String introduce;
    public String name;
    public int id;
    public String property;
    public String token;
}
