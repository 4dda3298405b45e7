/*
 * Registers a JPush service that inherits everything from JCommonService unchanged.
 */
package com.lordadex.android.Jpush.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
