package org.b.invoke.reflect;

import java.lang.reflect.Method;

/**
 * 该对象表示一次基于反射的调用。
 * invocation for JDK Reflect
 */
public interface ReflectiveInvocation extends ReflectiveInvocationBase {

	/**
	 * 获得反射调用中需用使用的方法对象
	 * Get data of the target method
	 * @return 被调方法的java.lang.reflect.Method对象
	 *         JDK java.lang.reflect.Method object of the target method
	 */
	Method getMethod();

}
