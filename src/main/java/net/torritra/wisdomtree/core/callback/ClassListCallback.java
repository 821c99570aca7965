/*
 * Single-method callback that hands a loaded class list result back to its requester.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 获取班级列表回调
 */
public interface ClassListCallback {
    void onClassListLoaded(ClassListResult result);
}
