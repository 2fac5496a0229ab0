/*
 * Holds the gender extra key and the integer codes for boy, girl and unknown.
 */
package com.renvavik.beiqiregister.tools;

public class Constants {

	/***
	 * 选择性别
	 */
	public static final String GENDER = "gender";
	/**
	 * 男性
	 */
	public static final int SELECT_BOY = 0;

	/**
	 * 女性
	 */
	public static final int SELECT_GIRL = 1;
	
	/**
	 * 未知
	 */
	public static final int UNKNOW = 3;
}
