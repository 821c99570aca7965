package org.b.invoke;

/**
 * 调用信息（由具体的调用方式细化，如 ReflectiveInvocationInfo）。
 * Info of an invocation.
 */
public interface InvocationInfo {
}
