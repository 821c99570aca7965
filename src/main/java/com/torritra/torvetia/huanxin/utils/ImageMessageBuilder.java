package com.torritra.torvetia.huanxin.utils;

/**
 * 与 ImMessageBuilder 是同一个工具（调用方用到的另一个名字）。
 */
public class ImageMessageBuilder extends ImMessageBuilder {
}
