/*
 * Paged coin history: data holds startNum and a list of CoinDetail entries.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.CoinDetail;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class DistBeanCoinRecord extends BaseResponse {
	public Data data;

	public static class Data {
		public int startNum;
		public List<CoinDetail> list;
	}
}
