/*
 * Response wrapper whose payload is a UserMoney record of balances and income figures.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.UserMoney;
import com.dranerel.lib.bean.BaseResponse;

public class DistBeanUserMoney extends BaseResponse{

    public UserMoney data;
}
