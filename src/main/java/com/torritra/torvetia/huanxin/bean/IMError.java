/*
 * Subclasses the SDK error type without adding any state or behaviour.
 */
package com.torritra.torvetia.huanxin.bean;

import com.hyphenate.EMError;

/**
 * 环信错误类
 * <p/>
 */
public class IMError extends EMError{
    public IMError() {
    }
}
