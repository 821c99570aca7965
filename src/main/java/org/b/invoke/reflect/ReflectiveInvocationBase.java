package org.b.invoke.reflect;

import org.b.invoke.Invocation;

/**
 * 基于反射的调用的公共部分。
 * Base of reflect invocations.
 */
public interface ReflectiveInvocationBase extends Invocation {
}
