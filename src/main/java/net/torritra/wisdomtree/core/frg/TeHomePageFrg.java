package net.torritra.wisdomtree.core.frg;

/**
 * 老师的个人主页：与园长主页相同，头部为用户资料，下面是其发布的动态
 */
public class TeHomePageFrg extends SMHomePageFrg {
}
