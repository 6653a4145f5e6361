package com.alsavia.mall.model.test;

/**
 * 地图搜索词条
 */
public class MapSearchSuggestion {
}
