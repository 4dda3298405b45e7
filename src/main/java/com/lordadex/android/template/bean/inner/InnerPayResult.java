/*
 * Holds a single payment outcome flag that starts as false until set.
 */
package com.lordadex.android.template.bean.inner;

public class InnerPayResult {

    public boolean isSuccess = false;
}
