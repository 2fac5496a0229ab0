/*
 * String codes that the services compare against the status field of a server reply.
 */
package com.dalrevex.beiqi.excepiton;

/**与后台约定的数据标识
 */
public class Error {

	public static final String FAILED = "0";
	public static final String OK = "1";
	public static final String NETERROR = "-1";

}
