/*
 * Public-field holder for one grid cell: a bitmap, a title and three price strings. The
 * no-argument constructor leaves every field null.
 */
package com.dalrevex.beiqi.bean;

import android.graphics.Bitmap;

public class GridViewItem {

	public Bitmap bitmap;
	public String title;
	public String oldPrice;
	public String newPrice;
	public String discount;
	
	public GridViewItem(){
		super();
	}
	
	public GridViewItem(Bitmap bitmap, String title, String oPrice, String nPrice, String disc){
		this.bitmap = bitmap;
		this.title = title;
		this.oldPrice = oPrice;
		this.newPrice = nPrice;
		this.discount = disc;
	}
	
}
