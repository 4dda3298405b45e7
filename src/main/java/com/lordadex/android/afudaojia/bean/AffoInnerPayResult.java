/*
 * Holds one boolean isSuccess, explicitly initialised to false.
 */
package com.lordadex.android.afudaojia.bean;

public class AffoInnerPayResult {
    public boolean isSuccess = false;
}
