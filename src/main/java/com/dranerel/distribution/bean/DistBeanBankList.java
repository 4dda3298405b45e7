/*
 * Extends BaseResponse with data as a list of BankInfo entries.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.BankInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanBankList extends BaseResponse {
    public List<BankInfo> data;
}
