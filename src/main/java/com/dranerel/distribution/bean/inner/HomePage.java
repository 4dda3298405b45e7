/*
 * Home page payload that groups a user summary with banner, headline and time-limited rebate
 * product lists.
 */
package com.dranerel.distribution.bean.inner;

import java.util.List;

public class HomePage {
    public UserSimpleData userSimpleData;
    public List<BannerItem> bannerList;
    public List<TakeHeadlineItem> takeHeadlineList;
    public List<TimeLimitItem> rebateTimeLimitProductList;
}
