package com.dalrevex.beiqi.bean;

/**
 * 省份
 * Row type of the weather_provinces table; DBManager hands rows back as maps (keys "province_id",
 * "name"), so it carries no value of its own.
 */
public class WeatherIDProvinceBean {
}
