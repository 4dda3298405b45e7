/*
 * Wraps a list of cart updates so several are sent together.
 */
package com.lordadex.android.template.bean.param;

import java.util.List;

public class ParamCartBatch {
    public List<ParamCartUpdate> cart;
}
