package org.b.invoke.reflect;

import org.b.invoke.InvocationInfo;

/**
 * 基于反射调用的调用信息
 * Info of reflect invocation
 */
public interface ReflectiveInvocationInfo extends InvocationInfo {
}
