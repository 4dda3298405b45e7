/*
 * Response holding the city list as an ArrayList of AddrItemInfo.
 */
package com.lordadex.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.template.bean.inner.AddrItemInfo;

import java.util.ArrayList;

/**
 * 描述：地区列表，市列表
 */
public class BeanCity extends BaseResponse{

    public ArrayList<AddrItemInfo> data;

}
