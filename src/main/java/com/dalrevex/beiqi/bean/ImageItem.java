/*
 * Serializable image record with public id, thumbnail-path and source-path fields and a selected
 * flag that starts false. toString prints only the two paths.
 */
package com.dalrevex.beiqi.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	
	public boolean isSelected = false;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	
	private static final long serialVersionUID = -7188270558443739436L;

	@Override
	public String toString() {
		return "ImageItem [thumbnailPath=" + thumbnailPath + ", sourcePath=" + sourcePath + "]";
	}
}
