/*
 * Extends BaseResponse with data typed as the CoinStatus model.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.CoinStatus;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 提币准备
 */
public class DistBeanCoinStatus extends BaseResponse {
    public CoinStatus data;
}
