/*
 * Standalone response model, extending no base result, with an int code and data holding school,
 * class and child names plus hasAlert.
 */
package net.torritra.wisdomtree.parent.common.bean;

public class WelcomeJoinSchoolResult{
    public int code;
    public WelcomeInfo data;

    public class WelcomeInfo{
        public String schoolName;
        public String className;
        public String childName;
        public int hasAlert;
    }
}
