package com.dranerel.lib.bean;

/**
 * 分类页的活动
 */
public class ActivityInfo {
}
