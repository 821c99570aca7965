// Stand-in for the JCore SDK (cn.jiguang.api): the Jiguang SDKs that report through the core.
package cn.jiguang.api;

public enum SdkType {
    JCORE, JPUSH, JANALYTICS, JSHARE
}
