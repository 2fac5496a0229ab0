package com.dalrevex.minicourses.netservice;

/**
 * Json数据返回的错误信息表示符，
 * 
 * */
public class ErrorCodeConfig 
{
	/*接口调用成功返回的状态码*/
	public static final String SUCCESS="0";
	/*接口调用失败返回的状态码*/
	public static final String FAILED="1";
	/*网络错误时的状态码*/
	public static final String NETERROR="-1";
	/*返回数据的状态标识*/
	public static final String ERRORCODEFLG="state";
	
	
	

}
