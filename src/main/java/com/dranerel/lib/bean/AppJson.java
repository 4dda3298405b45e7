/*
 * Holds one action: an integer type plus string-to-string parameters.
 */
package com.dranerel.lib.bean;

import java.util.Map;

/**
 * 网页或首页模块传给app的动作：type为动作类型，extra为参数
 */
public class AppJson {

    public int type;

    public Map<String, String> extra;
}
