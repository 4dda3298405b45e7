/*
 * Plain data holder for an activity discount: two text labels and a BigDecimal amount.
 */
package com.lordadex.android.template.bean.inner;

import java.math.BigDecimal;

public class ActivityCutDetail {

    public String activityName;
    public String title;
    public BigDecimal freeMoney;
}
