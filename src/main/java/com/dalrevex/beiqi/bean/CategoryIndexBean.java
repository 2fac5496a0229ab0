package com.dalrevex.beiqi.bean;

/**
 * 首页分类
 * Placeholder type of the category page's list; the page names it but reads no value from it yet.
 */
public class CategoryIndexBean {
}
