/*
 * Response wrapper whose payload is a TextQuoteInfo holding a single result string.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.TextQuoteInfo;
import com.dranerel.lib.bean.BaseResponse;

public class DistBeanTextQuote extends BaseResponse {

    public TextQuoteInfo data;
}
