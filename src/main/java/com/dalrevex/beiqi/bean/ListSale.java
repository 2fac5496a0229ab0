/*
 * Public-field row holding a bitmap, a title and three price strings. The only constructor sets
 * all five at once.
 */
package com.dalrevex.beiqi.bean;

import android.graphics.Bitmap;

public class ListSale {

	public Bitmap bitmap;
	public String title;
	public String oldPrice;
	public String newPrice;
	public String discount;
	
	public ListSale(Bitmap bitmap, String title, String oldPrice, String newPrice, String discount){
		this.bitmap = bitmap;
		this.title = title;
		this.oldPrice = oldPrice;
		this.newPrice = newPrice;
		this.discount = discount;
	}
	
}
