/*
 * A plain class, not a Throwable, holding one boolean isSuccess that starts false.
 */
package com.lordadex.android.afudaojia.bean;

public class AffoInnerPayException {
    public boolean isSuccess;
}
