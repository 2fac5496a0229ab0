/*
 * Wraps one map from string keys to lists of OtherQuan. The map stays null until setOhQuansMap
 * stores one.
 */
package com.dalrevex.beiqi.bean;

import java.util.List;
import java.util.Map;

/**
 * 全部圈子列表bean
 * 
 */
public class OhterQuans {
	private Map<String, List<OtherQuan>> ohQuansMap;

	public Map<String, List<OtherQuan>> getOhQuansMap() {
		return ohQuansMap;
	}

	public void setOhQuansMap(Map<String, List<OtherQuan>> ohQuansMap) {
		this.ohQuansMap = ohQuansMap;
	}

}
