package com.alsavia.mall.model;

/**
 * 第三方入口
 */
public class ThirdEntrance {
}
