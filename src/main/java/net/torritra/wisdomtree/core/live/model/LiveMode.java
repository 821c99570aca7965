package net.torritra.wisdomtree.core.live.model;

/**
 * 直播模式；DEFAULT 的序号即默认摄像头序号
 */
public enum LiveMode {
    DEFAULT
}
