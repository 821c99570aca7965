package com.torvetia.publicmodule.module.bean;

import com.torvetia.publicmodule.module.bean.result.MyCircleTabRes;

import java.util.ArrayList;

/**
 * 圈子列表的内存缓存
 */
public class MyCircleCache extends ArrayList<MyCircleTabRes.CircleItem> {
}
