// Stand-in for the JCore SDK (cn.jiguang.sessionstat): seconds spent on one page.
package cn.jiguang.sessionstat;

final class PageDuration {
    final String pageName;
    final long duration;

    PageDuration(String pageName, long duration) {
        this.pageName = pageName;
        this.duration = duration;
    }
}
