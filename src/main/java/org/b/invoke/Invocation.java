package org.b.invoke;

/**
 * 表示一次调用。
 * Represents an invocation instance.
 */
public interface Invocation {

	/**
	 * 获得调用的目标
	 * Get target of the invocation
	 * @return 调用的目标
	 *         the target of the invocation
	 */
	Object getTarget();

	/**
	 * 获得该次调用的参数
	 * Get arguments of the invocation
	 * @return 该次调用的参数
	 *         arguments of the invocation
	 */
	Object[] getArguments();

	/**
	 * 获得该次调用的信息
	 * Get info of the invocation
	 * @return 该次调用的信息
	 *         info of the invocation
	 */
	InvocationInfo getInfo();

}
