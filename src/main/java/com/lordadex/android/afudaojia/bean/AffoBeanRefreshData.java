/*
 * Holds one boolean flag, refresh, which is false until set.
 */
package com.lordadex.android.afudaojia.bean;

public class AffoBeanRefreshData {
    public boolean refresh;
}
