package com.dalrevex.beiqi.adapter.multiplechoice;

/**
 * the class for setting the common variable
 * 
 */
public class CommonDefine {

	/**
	 * 拍照获取相机图片
	 **/
	public static final int TAKE_PICTURE_FROM_CAMERA = 1000;
	/**
	 * 从相册获取图片
	 **/
	public static final int TAKE_PICTURE_FROM_GALLERY = 2000;
	/**
	 * 删除图片
	 **/
	public static final int DELETE_IMAGE = 3000;
	/**
	 * 拍照图片保存路径
	 **/
	public static final String FILE_PATH = "/sdcard/syscamera.jpg";
}
