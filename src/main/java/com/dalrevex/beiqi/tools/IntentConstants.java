package com.dalrevex.beiqi.tools;

/**
 * 
 * @description Activity间传递的常量
 */
public class IntentConstants {

	/**
	 * 图片列表数据
	 */
	public static final String EXTRA_IMAGE_LIST = "image_list";

	/**
	 * 当前图片的位置
	 */
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

	/**
	 * 文件夹名
	 */
	public static final String EXTRA_BUCKET_NAME = "buck_name";

	/**
	 * 还可添加的图片数
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

}
