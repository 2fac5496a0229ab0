package com.dalrevex.beiqi.bean.circle;

/**
 * 环境图集
 * One picture of a shop's gallery (see {@link GalleryPicture}).
 */
public class EevGallery extends GalleryPicture {
	/**
	 * Keep at 1L: a changed id makes an already serialized list of this class fail to read back.
	 */
	private static final long serialVersionUID = 1L;
}
