/*
 * Response wrapper whose payload is a MallCard with rate, rule, tips and the sharer's avatar and
 * nickname.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.MallCard;
import com.dranerel.lib.bean.BaseResponse;

public class DistBeanShowMallCard extends BaseResponse {

    public MallCard data;
}
