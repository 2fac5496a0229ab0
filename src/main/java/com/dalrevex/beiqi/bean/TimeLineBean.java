package com.dalrevex.beiqi.bean;

/**
 * 时间轴
 * A row of the time line page's sample data; it carries no value of its own.
 */
public class TimeLineBean {
}
