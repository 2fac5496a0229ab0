package com.dalrevex.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sample course categories for the pregnancy class list, in the shape the article lists use:
 * each row a map with "cat_id", "title" and "description".
 */
public class TestUtils {

	/**
	 * Each row is id, title and description, in that order; testData reads them by these indexes.
	 */
	private static final String[][] CATEGORIES = {
			{ "1", "孕早期课堂", "孕1-12周的饮食、检查与注意事项" },
			{ "2", "孕中期课堂", "孕13-27周的营养、运动与胎教" },
			{ "3", "孕晚期课堂", "孕28-40周的待产准备与分娩知识" },
			{ "4", "新生儿护理", "喂养、洗澡、睡眠与常见问题" },
			{ "5", "产后恢复", "月子期间的饮食、休息与身体恢复" } };

	public static List<Map<String, String>> testData() {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (String[] c : CATEGORIES) {
			// A new map per row, so changing one item leaves the others untouched.
			Map<String, String> item = new HashMap<String, String>();
			item.put("cat_id", c[0]);
			item.put("title", c[1]);
			item.put("description", c[2]);
			items.add(item);
		}
		return items;
	}
}
