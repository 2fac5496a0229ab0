/*
 * Returns a new list of GridViewItem; the loop adds nothing, so the list is empty.
 */
package com.dalrevex.test;

import com.dalrevex.beiqi.bean.GridViewItem;

import java.util.ArrayList;
import java.util.List;

public class TestGridUtils {
	public static List<GridViewItem> testData(){
		List<GridViewItem> items=new ArrayList<GridViewItem>();
		for(int i=0;i<5;i++){
		}
		return items;
	}
}
