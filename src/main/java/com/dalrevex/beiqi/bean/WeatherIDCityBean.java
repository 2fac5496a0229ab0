package com.dalrevex.beiqi.bean;

/**
 * 城市
 * Row type of the weather_citys table; DBManager hands rows back as maps (keys "province_id",
 * "name", "city_num"), so it carries no value of its own.
 */
public class WeatherIDCityBean {
}
