/*
 * Single-method callback that hands a loaded class circle list result back to its requester.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.core.circle_common.bean.ClassCircleListResult;

/**
 * 获取班级圈列表回调
 */
public interface ClassCircleCallback {
    void onClassCircleLoaded(ClassCircleListResult info);
}
