package com.dalrevex.beiqi.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalrevex.beiqi.R;

/**
 * 
 * @description 用万能图片加载器加载图片
 */
public class ImageLoaderUtil {

	/**
	 * 通用的图片加载配置
	 */
	public static DisplayImageOptions mIconLoaderOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.rc_image_download_failure)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.rc_image_download_failure)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.rc_image_download_failure)
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new RoundedBitmapDisplayer(5)).build();

	/**
	 * 个人更新头像的图片加载
	 */
	public static DisplayImageOptions userPhoto = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.photo)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.photo)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.photo)
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * 向导
	 */
	public static DisplayImageOptions mPager = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.pager_faild)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.pager_faild)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.pager_faild).cacheInMemory(false)
			.cacheOnDisk(false).displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * 启动页
	 */
	public static DisplayImageOptions flash = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.rc_image_download_failure)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.rc_image_download_failure)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.rc_image_download_failure)
			.cacheInMemory(false).cacheOnDisk(false)
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * 积分规则
	 */
	public static DisplayImageOptions integralRule = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.integralrule)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.integralrule)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.integralrule).cacheInMemory(false)
			.cacheOnDisk(false).displayer(new SimpleBitmapDisplayer())
			.displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * 欢迎
	 */
	public static DisplayImageOptions wel = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.white)
			.cacheOnDisk(true)
			.showImageOnLoading(R.color.white)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.color.white).cacheInMemory(false)
			.cacheOnDisk(false).displayer(new SimpleBitmapDisplayer())
			.displayer(new RoundedBitmapDisplayer(0)).build();

}
